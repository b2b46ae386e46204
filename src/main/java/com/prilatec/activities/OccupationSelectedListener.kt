/*
 * Turns a spinner selection into an occupation id and writes it straight into
 * AddProfileActivity.mFieldId.
 */
package com.prilatec.activities

import android.view.View
import android.widget.AdapterView

import app.com.workforce.models.PojoGetTerms

class OccupationSelectedListener(private val activity: AddProfileActivity, val resultBody: PojoGetTerms) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
       // The position indexes occupation directly, matching the order in which the spinner rows
       // were built.
       activity.mFieldId=resultBody.data.occupation.get(position).id
    }
    }
