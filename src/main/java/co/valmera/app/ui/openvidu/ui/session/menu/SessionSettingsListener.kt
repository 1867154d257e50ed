package co.valmera.app.ui.openvidu.ui.session.menu

/** The listener variable of a live-session panel's binding. */
interface SessionSettingsListener
