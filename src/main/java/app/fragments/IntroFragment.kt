/*
 * Plays a video bundled in the app's raw resources full-screen, then hands over to
 * DashboardActivity. setupViews builds an ExoPlayer and wires two ways out: the end of playback,
 * and a skip button that appears once the video is tapped. Each way out starts the dashboard and
 * calls finishAffinity, closing this activity and those beneath it in the task. Playback pauses
 * and resumes with the fragment, and the player exists only between setupViews and onDestroyView.
 */
package app.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import app.ui.binding.IntroBinding
import com.galnenix.R
import com.galnenix.viewmodels.IntroViewModel
import com.galnenix.views.activities.DashboardActivity

class IntroFragment : BaseFragment<IntroViewModel, IntroBinding>() {

    private var player: ExoPlayer? = null
    private val dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory()
    /**
     * Set when playback reaches STATE_ENDED; onResume reads it to move on rather than restart the
     * video.
     */
    private var playbackEnded = false

    private fun initPlayer() {
        player = ExoPlayer.Builder(requireContext()).build()
        val source: MediaSource =
            ProgressiveMediaSource.Factory(DefaultDataSource.Factory(requireContext())).createMediaSource(
                MediaItem.Builder().setUri(
                    Uri.parse(
                        "android.resource://" + requireActivity().packageName + "/" + R.raw.intro_video
                    )
                ).setMimeType(MimeTypes.APPLICATION_MP4).build()
            )
        player?.apply {
            setMediaSource(source)
            playWhenReady = true
            // Window 0 at position 0, so playback begins at the very start once prepare loads the
            // media.
            seekTo(0, 0)
            prepare()
        }
        binding.playerView.player = player
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                if (state == Player.STATE_ENDED) {
                    playbackEnded = true
                    if (isPlaying) {
                        player?.stop()
                    }
                    startActivity(Intent(activity, DashboardActivity::class.java))
                    activity?.finishAffinity()
                }
            }
        })
        // ZOOM fills the view and crops the video instead of letterboxing it.
        binding.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        binding.playerView.showController()
    }

    /**
     * False whenever no player exists, such as after onDestroyView.
     */
    private val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    override fun setupViews() = with(binding) {
        initPlayer()
        skipButton.setOnClickListener { v ->
            if (isPlaying) player?.stop()
            startActivity(Intent(activity, DashboardActivity::class.java))
            activity?.finishAffinity()
            Unit
        }
        playerView.setOnClickListener { v ->
            skipButton.visibility = View.VISIBLE
            Unit
        }
        Unit
    }

    override fun observeViewModel() = Unit

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): IntroBinding {
        return IntroBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): IntroViewModel {
        return ViewModelProvider(this).get(IntroViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroyView() {
        // The view lets go of the player before release, and the field is cleared so later
        // lifecycle calls and isPlaying find no player.
        binding.playerView.player = null
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!playbackEnded) {
            // With no player the elvis returns early; otherwise play resumes what onPause paused.
            player?.play() ?: return
        } else {
            // Reached when the fragment returns after the video has ended, so it moves on to the
            // dashboard again.
            if (isPlaying) player?.stop()
            startActivity(Intent(activity, DashboardActivity::class.java))
            activity?.finishAffinity()
        }
    }

    companion object {
        fun newInstance(fromSplash: Boolean, showLoader: Boolean, showErrorDialog: Boolean) =
            IntroFragment().apply {
                // Each flag goes into the fragment's arguments bundle, which Android keeps when
                // the fragment is re-created.
                arguments = Bundle().apply {
                    putBoolean("extra_skip_animation", fromSplash)
                    putBoolean("extra_slow_loader", showLoader)
                    putBoolean("extra_from_logout", showErrorDialog)
                }
            }
    }
}
