package co.valmera.app.ui.tutor.studentDetails.studentattendance

import androidx.appcompat.app.AppCompatActivity

/** A student's attendance history in a batch; its screen is not part of this code. */
class StudentAttendanceActivity : AppCompatActivity()
