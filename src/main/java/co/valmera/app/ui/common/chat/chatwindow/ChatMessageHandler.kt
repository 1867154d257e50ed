package co.valmera.app.ui.common.chat.chatwindow

/** The chat screen that a [ChatMessageHelper] works for. */
interface ChatMessageHandler
