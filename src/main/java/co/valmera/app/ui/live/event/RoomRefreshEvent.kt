/*
 * A field-less event LiveModule sends when invitations, the room or the user's details change.
 */
package co.valmera.app.ui.live.event

class RoomRefreshEvent
