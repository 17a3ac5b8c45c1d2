/*
 * Submits the selected contacts when the post button is clicked. With no selection it shows a long
 * toast; otherwise it converts each contact to JSON and starts the stack controller with the post
 * URL and the JSON array text.
 */
package com.velvatro.android.contact.selector;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvatro.android.stack_controller.VPStackController;

import java.util.List;

import org.json.JSONArray;

class PostContactsClickListener implements View.OnClickListener {
    final VPContactSelectorActivity activity;
    PostContactsClickListener(VPContactSelectorActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        List<VPContact> selectedContacts = activity.selectedFragment.getSelectedContacts();
        if (selectedContacts.size() == 0) {
            // A maxCount of 0 or above 1 gets the plural wording; for example, maxCount 1 asks for
            // "a person", while 0 and 5 ask for "at least one person".
            String message = activity.maxCount > 1 || activity.maxCount == 0 ? "Please select at least one person" : "Please select a person";
            Toast.makeText(activity.context, message, Toast.LENGTH_LONG).show();
        } else {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedContacts.size(); i++) {
                array.put(selectedContacts.get(i).toJson());
            }

            Intent stackIntent = new Intent(activity.context, VPStackController.class);
            stackIntent.setAction("post_contacts");
            stackIntent.putExtra("post_url", activity.postUrl);
            stackIntent.putExtra("json", array.toString());
            // If a stack controller is already running in the task, FLAG_ACTIVITY_CLEAR_TOP
            // finishes the activities above it instead of starting a new instance.
            stackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(stackIntent);
        }
    }
}
