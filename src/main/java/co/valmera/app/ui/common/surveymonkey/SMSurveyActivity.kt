package co.valmera.app.ui.common.surveymonkey

import androidx.appcompat.app.AppCompatActivity

/** Shows a survey (extras PARAM_SURVEY_MONKEY_HASH, PARAM_SURVEY_MONKEY_SCREEN). The survey screen is not part of this code. */
class SMSurveyActivity : AppCompatActivity()
