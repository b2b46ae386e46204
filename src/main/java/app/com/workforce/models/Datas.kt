/*
 * Groups the job category and occupation lists into one value.
 */
package app.com.workforce.models

data class Datas(
    val job_category: List<JobCategory>,
    val occupation: List<Occupation>
)
