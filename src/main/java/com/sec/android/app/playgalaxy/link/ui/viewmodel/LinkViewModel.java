package com.sec.android.app.playgalaxy.link.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.r;

public class LinkViewModel extends AndroidViewModel {

    private r<String> messageData;

    public LinkViewModel(Application application) {
        super(application);

        // Created once per view model, so every getMessage caller observes the same holder.
        messageData = new r<>();
    }

    public void postMessage(String message) {
        messageData.a(message);
    }

    public r<String> getMessage() {
        return messageData;
    }

}
