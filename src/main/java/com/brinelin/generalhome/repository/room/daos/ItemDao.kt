/*
 * Declares ItemDao, an interface with no members, so implementing it requires nothing.
 */
package com.brinelin.generalhome.repository.room.daos

interface  ItemDao{
}
