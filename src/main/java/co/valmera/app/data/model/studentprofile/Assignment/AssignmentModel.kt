package co.valmera.app.data.model.studentprofile.Assignment

/** An assignment on a student's profile; statusColor is a colour such as "#RRGGBB". */
class AssignmentModel(
    val topic: String? = null,
    val tutorName: String? = null,
    val submissionDate: String? = null,
    val status: String? = null,
    val statusColor: String = "#9E9E9E"
)
