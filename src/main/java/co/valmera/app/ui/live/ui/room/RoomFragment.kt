/*
 * Shows the people in a live room as a pull-to-refresh list kept current by LiveModule's event
 * stream. setupViews injects and attaches the presenter, subscribes to events, wires the adapter's
 * accept, reject and enter callbacks straight to LiveModule, then shows the spinner and requests a
 * participant refresh. A ParticipantListEvent drives loadParticipants, which drops the local user,
 * turns every other id into a RoomInfo through LiveModule's cache or the presenter, and puts the
 * local user first as admin. Every subscription goes into one CompositeDisposable that onDestroy
 * disposes.
 */
package co.valmera.app.ui.live.ui.room

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.event.HandRaiseEvent
import co.valmera.app.ui.live.event.MuteEvent
import co.valmera.app.ui.live.event.ParticipantListEvent
import co.valmera.app.ui.live.event.RoomRefreshEvent
import co.valmera.app.ui.live.event.UserJoinedEvent
import co.valmera.app.ui.live.event.UserLeftEvent
import co.valmera.app.ui.live.model.RoomInfo
import co.nick.jcdwb.R
import io.agora.rtm.RemoteInvitation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RoomFragment : BaseFragment(), RoomView {
    @Inject
    lateinit var presenter: RoomPresenter<RoomView>
    var roomAdapter: RoomListAdapter? = null
        private set
    private val disposables = CompositeDisposable()

    companion object {
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = RoomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_room, container, false)
    }

    override fun setupViews(view: View) {
        // Injection must precede attachView: presenter is lateinit and reading it earlier throws.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        observeRoomEvents()
        roomAdapter = RoomListAdapter(arrayListOf())
        roomAdapter?.setRoomListener(object : RoomListAdapter.RoomListener {
            override fun onAccept(invitation: RemoteInvitation?) {
                LiveModule.getInstance().acceptInvitation(invitation)
            }

            override fun onReject(invitation: RemoteInvitation?) {
                LiveModule.getInstance().refuseInvitation(invitation)
            }

            override fun onEnterRoom(roomId: String?) {
                LiveModule.getInstance().joinRoom(roomId)
            }
        })
        view.findViewById<RecyclerView>(R.id.room_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.room_list).adapter = roomAdapter
        // A pull requests a refresh and clears the spinner at once without waiting for the list;
        // only the initial load below keeps the spinner until loadParticipants succeeds or fails.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            LiveModule.getInstance().refreshParticipants()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        LiveModule.getInstance().refreshParticipants()
    }

    private fun observeRoomEvents() {
        // Events are handled on the main thread and types not listed are ignored; an error is only
        // printed, and it ends this subscription, so later events are no longer received.
        disposables.add(LiveModule.getInstance().events().toObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is ParticipantListEvent -> loadParticipants(event.participantIds)
                        is RoomRefreshEvent -> LiveModule.getInstance().refreshParticipants()
                        is UserJoinedEvent, is UserLeftEvent, is MuteEvent, is HandRaiseEvent -> roomAdapter?.notifyDataSetChanged()
                    }
                }) { throwable -> throwable.printStackTrace() })
    }

    private fun loadParticipants(participantIds: List<String>) {
        // Each call starts a new load without cancelling earlier ones, so when loads overlap
        // whichever finishes last sets the list. flatMap merges results as they arrive, so rows
        // may not follow the order of participantIds; toList emits only after every id resolves,
        // and one failure skips the update.
        disposables.add(Observable.fromIterable(participantIds).subscribeOn(Schedulers.io())
                .filter { participantId -> participantId != LiveModule.getInstance().userId().toString() }
                .flatMap { participantId -> participantObservable(participantId) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ roomInfoList ->
                    val roomInfo = RoomInfo()
                    roomInfo.id = LiveModule.getInstance().userId().toString()
                    roomInfo.name = LiveModule.getInstance().userName()
                    roomInfo.imageUrl = LiveModule.getInstance().userImageUrl()
                    roomInfo.isAdmin = true
                    // Index 0 puts the local user first: with ids 7 and 12 and local id 7, the
                    // filter leaves 12 and the rows become the local admin, then 12.
                    roomInfoList.add(0, roomInfo)
                    // Passed as a copy because updateRooms clears the adapter's list before adding
                    // the new one.
                    roomAdapter?.updateRooms(ArrayList(roomInfoList))
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                }) { throwable ->
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    Log.d("ROOM_FRAGMENT", throwable.message ?: "Error")
                })
    }

    // Serves the participant from the cache, otherwise fetches it and caches the result
    private fun participantObservable(participantId: String): Observable<RoomInfo> {
        // The cache comes from LiveModule, so entries outlive this fragment; only successful
        // fetches add to it.
        val cache = LiveModule.getInstance().participantCache()
        if (cache.containsKey(participantId)) {
            return Observable.just(cache[participantId])
        }
        // A non-numeric id throws here; raised inside loadParticipants' flatMap, it fails the
        // whole load and reaches its error handler.
        return presenter.fetchUser(participantId.toInt())
                .flatMap<RoomInfo> { roomInfo ->
                    cache[participantId] = roomInfo
                    Observable.just(roomInfo)
                }
                .retry(3)
    }

    override fun onDestroy() {
        // Subscriptions live until onDestroy, not onDestroyView; a list load that ends between them
        // has no spinner to clear, and the view made again loads the list anew.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
