/*
 * Turns store effects that notify the host into calls on whatever listener the provider returns at
 * that moment, passing along that listener's own context. Each effect reads the provider again, so
 * a listener that is swapped or cleared between effects takes effect at once. When the provider
 * returns null, the effect is dropped and nothing is dispatched. Only the permission request feeds
 * back into the store: its callback wraps the host's answer in a message.
 */
package com.selnodex.ui.internal.store

import com.selnodex.ui.internal.listeners.ContextAwareEventListener
import com.selnodex.ui.listeners.SelnodexFlowEventListener

/**
 * The provider is called anew for every effect rather than cached, so this handler holds no
 * listener reference of its own.
 */
internal class ListenerEffectHandler(
    private val listenerProvider: () -> ContextAwareEventListener?
) : EffectHandler {

    /**
     * dispatch is used only by the permission branch, and only later when the host invokes the
     * callback; every other branch returns without sending a message.
     */
    override fun handle(effect: Effect, dispatch: (Message) -> Unit) {
        when (effect) {
            is Effect.NotifyListener.ActionPerformed -> {
                listenerProvider()?.let { it.onActionPerformed(effect.action, it.context) }
            }
            is Effect.NotifyListener.ProductSelected -> {
                listenerProvider()?.let { it.onProductSelected(effect.product, it.context) }
            }
            is Effect.NotifyListener.PurchaseStarted -> {
                listenerProvider()?.let { it.onPurchaseStarted(effect.product, it.context) }
            }
            is Effect.NotifyListener.PurchaseFinished -> {
                listenerProvider()?.let { it.onPurchaseFinished(effect.result, effect.product, it.context) }
            }
            is Effect.NotifyListener.PurchaseFailed -> {
                listenerProvider()?.let { it.onPurchaseFailure(effect.error, effect.product, it.context) }
            }
            is Effect.NotifyListener.RestoreStarted -> {
                listenerProvider()?.let { it.onRestoreStarted(it.context) }
            }
            is Effect.NotifyListener.RestoreSucceeded -> {
                listenerProvider()?.let { it.onRestoreSuccess(effect.profile, it.context) }
            }
            is Effect.NotifyListener.RestoreFailed -> {
                listenerProvider()?.let { it.onRestoreFailure(effect.error, it.context) }
            }
            is Effect.NotifyListener.FlowShown -> {
                listenerProvider()?.let { it.onFlowShown(it.context) }
            }
            is Effect.NotifyListener.FlowClosed -> {
                // Unlike the other notifications, the close notification passes no context.
                listenerProvider()?.let { it.onFlowClosed() }
            }
            is Effect.NotifyListener.OnError -> {
                listenerProvider()?.let { it.onError(effect.error, it.context) }
            }
            is Effect.NotifyListener.AnalyticEvent -> {
                listenerProvider()?.let { it.onAnalyticEvent(effect.name, effect.params, it.context) }
            }
            is Effect.NotifyListener.ShowAppRate -> {
                listenerProvider()?.let { it.onShowAppRate(it.context) }
            }
            is Effect.NotifyListener.ShowRequestPermission -> {
                listenerProvider()?.let { listener ->
                    val callbackId = effect.callbackId
                    val permission = effect.permission
                    val customArgs = effect.customArgs
                    listener.onShowRequestPermission(
                        permission = permission,
                        customArgs = customArgs,
                        callback = object : SelnodexFlowEventListener.PermissionCallback {
                            override fun invoke(granted: Boolean, error: String?) {
                                // With a null callbackId the host's answer is dropped; otherwise
                                // it is dispatched back to the store tagged with that id, together
                                // with the original permission and arguments.
                                if (callbackId != null) {
                                    dispatch(Message.JSPermissionCallbackInvoked(
                                        callbackId = callbackId,
                                        permission = permission,
                                        customArgs = customArgs,
                                        granted = granted,
                                        error = error
                                    ))
                                }
                            }
                        },
                        context = listener.context,
                    )
                }
            }
        }
    }
}
