/*
 * Application-scoped ViewModel holding one LiveData string. postMessage uses postValue, which may
 * be called from any thread, delivers on the main thread and keeps only the latest of several
 * values posted before dispatch.
 */
package com.sec.android.app.playgalaxy.link.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class LinkViewModel extends AndroidViewModel {

    private MutableLiveData<String> messageData;

    public LinkViewModel(Application application) {
        super(application);

        messageData = new MutableLiveData<>();
    }

    public void postMessage(String message) {
        messageData.postValue(message);
    }

    /**
     * Returns the mutable instance, so callers can also set values directly.
     */
    public MutableLiveData<String> getMessage() {
        return messageData;
    }

}
