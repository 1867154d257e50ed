package co.valmera.app.ui.openvidu.ui.session.manager

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.openvidu.models.RoomParticipants

/** The session's participants and their count; the count is posted for the screen. */
class SessionManager {
    private val participants = ArrayList<RoomParticipants>()
    val participantCountData = MutableLiveData<Int>()

    fun getParticipants(): ArrayList<RoomParticipants> = participants

    fun setParticipantCount(count: Int) {
        participantCountData.postValue(count)
    }
}
