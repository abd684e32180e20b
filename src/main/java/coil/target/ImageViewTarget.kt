/*
 * Shows request drawables in an ImageView and keeps any Animatable drawable's running state in
 * step with a lifecycle. The placeholder, success, error and clear callbacks all go through
 * setDrawable. setDrawable stops the outgoing animatable, swaps in the new drawable and then calls
 * updateAnimation. The lifecycle callbacks flip isStarted and call updateAnimation, so an
 * animatable runs only while the owner is started. Because isStarted begins false, nothing
 * animates before the first onStart. The crossfade path wraps the current and new drawables in a
 * CrossfadeDrawable and shows it through onSuccess.
 */
package coil.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import coil.drawable.CrossfadeDrawable
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [Target] that handles [ImageView]s.
 */
class ImageViewTarget(override val view: ImageView) : PoolableViewTarget<ImageView>,
    DefaultLifecycleObserver {

    /**
     * Stores whether or not the [Animatable] is running.
     */
    private var isStarted = false

    override fun onStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun onSuccess(result: Drawable) = setDrawable(result)

    override fun onError(error: Drawable?) = setDrawable(error)

    override fun onClear() = setDrawable(null)

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        updateAnimation()
    }

    /** Crossfades from the current drawable to [result] and suspends until the crossfade ends. */
    internal suspend inline fun onSuccessCrossfade(result: Drawable, duration: Int) = suspendCancellableCoroutine<Unit> { cont ->
        val crossfade = CrossfadeDrawable(view.drawable, result, durationMillis = duration)
        crossfade.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() { override fun onAnimationEnd(drawable: Drawable?) = cont.resume(Unit) })
        cont.invokeOnCancellation { crossfade.stop() }
        onSuccess(crossfade)
    }

    /**
     * Stopping the old drawable first keeps a replaced animation from running on.
     */
    private fun setDrawable(drawable: Drawable?) {
        (view.drawable as? Animatable)?.stop()
        view.setImageDrawable(drawable)
        updateAnimation()
    }

    private fun updateAnimation() {
        (view.drawable as? Animatable)?.apply {
            if (isStarted) start()
            else stop()
        }
    }
}
