package co.valmera.app.ui.live.event

/** The user ids in the current room and of those who invited the user to theirs. */
class ParticipantListEvent(val participantIds: List<String>)
