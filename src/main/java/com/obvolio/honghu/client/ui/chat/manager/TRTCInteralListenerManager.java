/*
 * Acts as a single TRTCAudioCallListener that forwards each callback, with its arguments
 * unchanged, to every listener in a list of weak references, in the order they were added. Because
 * references are weak, a registered screen that gets garbage collected just stops receiving events
 * instead of being kept alive. Its cleared entry stays in the list, and is skipped by dispatch,
 * until the next removeListenter call prunes it.
 */
package com.obvolio.honghu.client.ui.chat.manager;

import com.obvolio.honghu.client.ui.chat.audio_model.TRTCAudioCallListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fans each TRTC voice-call callback out to the weakly held listeners added to it.
 */
public class TRTCInteralListenerManager implements TRTCAudioCallListener {
    /**
     * Insertion order is dispatch order; the list can hold duplicates and cleared references.
     */
    private List<WeakReference<TRTCAudioCallListener>> mWeakReferenceList;

    public TRTCInteralListenerManager() {
        mWeakReferenceList = new ArrayList<>();
    }

    /**
     * No duplicate check: adding the same listener twice makes it receive each callback twice.
     */
    public void addListenter(TRTCAudioCallListener listener) {
        // A null listener is accepted and gives a reference whose get() is null, which dispatch
        // skips and the next removal prunes.
        WeakReference<TRTCAudioCallListener> referenceToAdd = new WeakReference<>(listener);
        mWeakReferenceList.add(referenceToAdd);
    }

    /**
     * Removes every entry for this listener and prunes cleared references along the way.
     */
    public void removeListenter(TRTCAudioCallListener listener) {
        Iterator<WeakReference<TRTCAudioCallListener>> iterator = mWeakReferenceList.iterator();
        while (iterator.hasNext()) {
            WeakReference<TRTCAudioCallListener> reference = iterator.next();
            // Removal is the only place cleared entries are pruned, since dispatch merely skips
            // them.
            if (reference.get() == null) {
                iterator.remove();
                continue;
            }
            // Compared by identity, not equals, and the loop does not stop at the first hit, so
            // every entry for that same instance is removed.
            if (reference.get() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Listeners must not add or remove during dispatch, because the for-each iterator
        // would throw ConcurrentModificationException.
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            // get() is read once into a local, so the referent cannot be cleared between the null
            // check and the call.
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onError(errorCode, errorMsg);
            }
        }
    }

    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        // A listener that throws stops delivery to the listeners after it in the list, for this
        // and every other callback.
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onInvited(sponsor, userIdList, isFromGroup, callType);
            }
        }
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onGroupCallInviteeListUpdate(userIdList);
            }
        }
    }

    @Override
    public void onUserEnter(String userId) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onUserEnter(userId);
            }
        }
    }

    @Override
    public void onUserLeave(String userId) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onUserLeave(userId);
            }
        }
    }

    @Override
    public void onReject(String userId) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onReject(userId);
            }
        }
    }

    @Override
    public void onNoResp(String userId) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onNoResp(userId);
            }
        }
    }

    @Override
    public void onLineBusy(String userId) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onLineBusy(userId);
            }
        }
    }

    @Override
    public void onCallingCancel() {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onCallingCancel();
            }
        }
    }

    @Override
    public void onCallingTimeout() {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onCallingTimeout();
            }
        }
    }

    @Override
    public void onCallEnd() {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onCallEnd();
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onUserAudioAvailable(userId, isAudioAvailable);
            }
        }
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        // The same map instance goes to every listener, so a listener that changes it changes what
        // later listeners see.
        for (WeakReference<TRTCAudioCallListener> reference : mWeakReferenceList) {
            TRTCAudioCallListener listener = reference.get();
            if (listener != null) {
                listener.onUserVoiceVolume(volumeMap);
            }
        }
    }
}
