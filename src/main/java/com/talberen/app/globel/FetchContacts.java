/*
 * Queries the contacts provider's phone-number rows on a background thread, sorted by display
 * name. Each row becomes one ContactModel with a colour from AppConstant. Rows without a name or
 * number are skipped, and so are rows whose digits equal the user's own. onPostExecute hands the
 * list to the listener on the main thread with AppConstant.SUCCESS, also when the list is empty.
 */
package com.talberen.app.globel;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.talberen.app.contactscreen.model.ContactModel;

import java.util.ArrayList;

/**
 * Reads the device contacts' names and numbers off the main thread, a colour each, and leaves out
 * the user's own number. The listener gets 1 with the list.
 */
public class FetchContacts extends AsyncTask<Void, Void, ArrayList<ContactModel>> {

    private Context context;
    private String ownNumber;
    private ContactListener contactListener;

    public interface ContactListener {
        void didReceivedContactResult(int resultCode, ArrayList<ContactModel> list);
    }

    public FetchContacts(Context context, String ownNumber) {
        this.context = context;
        // Keeps digits only, so "+1 (555) 010-2000" becomes "15550102000". A null number becomes
        // "", which matches only contact numbers that have no digits.
        this.ownNumber = ownNumber == null ? "" : ownNumber.replaceAll("[^0-9]", "");
    }

    public void setContactListener(ContactListener contactListener) {
        this.contactListener = contactListener;
    }

    @Override
    protected ArrayList<ContactModel> doInBackground(Void... voids) {
        ArrayList<ContactModel> list = new ArrayList<>();
        // The projection order fixes the column indexes: 0 is the name, 1 the number. A contact
        // with several numbers yields one row per number, and so one model per number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // No cursor gives an empty list, which is still reported as SUCCESS.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            ContactModel contactModel = new ContactModel();
            contactModel.name = cursor.getString(0);
            contactModel.mobileNumber = cursor.getString(1);
            if (contactModel.name == null || contactModel.mobileNumber == null
                    || contactModel.mobileNumber.replaceAll("[^0-9]", "").equals(ownNumber)) {
                continue;
            }
            contactModel.iconHexColor = AppConstant.getRandomSubscriptionHexColor(context);
            list.add(contactModel);
        }
        cursor.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactModel> list) {
        if (contactListener != null) {
            contactListener.didReceivedContactResult(AppConstant.SUCCESS, list);
        }
    }
}
