/*
 * Fragment that inflates the common error layout and can show a message in its error text view.
 */
package com.adobe.creativesdk.foundation.internal.errorview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

public class ErrorViewFragment extends Fragment
{

    ViewGroup container=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.adobe_common_errorview, container, false);
        // Stores the parent container rather than the inflated view, so showErrorMessage looks up
        // the text view through the container.
        this.container=container;
        return view;
    }

    public void showErrorMessage(String message)
    {
        // Before onCreateView has run, the container is null and the message is dropped.
        if(container!=null)
        {
            TextView errorMessage=(TextView)(container.findViewById(R.id.adobe_common_view_error_message));
            errorMessage.setText(message.toCharArray(), 0, message.length());
        }
    }
}
