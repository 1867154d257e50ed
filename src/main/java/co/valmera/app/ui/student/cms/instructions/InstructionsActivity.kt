package co.valmera.app.ui.student.cms.instructions

import androidx.appcompat.app.AppCompatActivity

/** A native test's instructions (extras PARAM_TEST_ID, PARAM_CMS_ACT). Not part of this code. */
class InstructionsActivity : AppCompatActivity()
