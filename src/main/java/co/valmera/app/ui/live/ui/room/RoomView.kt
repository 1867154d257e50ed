/*
 * The live rooms screen's view, with nothing beyond MvpView.
 */
package co.valmera.app.ui.live.ui.room

import co.valmera.app.ui.base.MvpView

interface RoomView : MvpView
