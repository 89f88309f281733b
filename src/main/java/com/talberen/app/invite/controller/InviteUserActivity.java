/*
 * Lists the device's contacts once READ_CONTACTS is granted, drops repeated numbers, and lets the
 * user search the list and tap a contact to start a chat. Contacts arrive from FetchContacts in
 * didReceivedContactResult, which builds contactList. contactListFiltered is what the adapter
 * shows, and the search filter replaces it. A tap sends the number to CheckUserParser, whose
 * result either opens ChatActivity with the returned user id, offers an invite dialog for an
 * unregistered number, or shows a connection-error toast. Both the contact load and the user check
 * show the progress dialog first and hide it when their callback arrives. The callbacks use the
 * views found in setData, so setData must have run before results are shown.
 */
package com.talberen.app.invite.controller;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talberen.app.R;
import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.contactscreen.model.ContactModel;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.BaseAppCompatActivity;
import com.talberen.app.globel.FetchContacts;
import com.talberen.app.globel.ImagePickerDialog;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.invite.model.CheckUserParser;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class InviteUserActivity extends BaseAppCompatActivity implements FetchContacts.ContactListener, CheckUserParser.CheckUserListener, ImagePickerDialog.InputActionListener {

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_CONTACTS = 100;
    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    private ContactListAdapter adapter;
    private TextView errorTextView;
    private String phoneNumber;
    /**
     * All fetched contacts after duplicate numbers are dropped; every search filters from this
     * list.
     */
    private ArrayList<ContactModel> contactList;
    /**
     * The list the adapter displays. It is the same instance as contactList until a non-empty
     * search swaps in a new list.
     */
    private ArrayList<ContactModel> contactListFiltered;
    /**
     * Kept in a field so the button callbacks can dismiss it.
     */
    private ImagePickerDialog invitePermissionDialog;
    private SearchView searchView;
    private WhooshhDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_invite_user);

        // phoneNumber is still null at this point, so it stays null if no "mobile" key was saved.
        phoneNumber = PreferenceManager.getStringForKey(this, "mobile", phoneNumber);
        db = new WhooshhDB(myContext);

        // If permission is already granted, loading starts now. Otherwise it starts from
        // onRequestPermissionsResult once the user grants it.
        if (ActivityCompat.checkSelfPermission(InviteUserActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getAllContactList();
        } else {
            requestContactPermission();
        }

        setData();
        setListener();
    }

    private void getAllContactList() {
        showDialog();
        FetchContacts fetchContacts = new FetchContacts(myContext, phoneNumber);
        fetchContacts.setContactListener(this);
        fetchContacts.execute();
    }

    /**
     * Permission for contact....
     */
    protected void requestContactPermission() {

        // After a denial the system asks for a rationale: it is shown, and the request is made
        // again, so the list can still be loaded.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {
            AppConstant.showToast(myContext, "Contacts are needed to invite your friends");
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS},
                REQUEST_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // Only an interrupted request, with an empty grantResults array, is asked again; a
                // denial waits for the screen's next opening, so a permanent one does not loop.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAllContactList();
                } else if (grantResults.length == 0) {
                    requestContactPermission();
                }
                break;
        }
    }

    private void showInvitePermissionDialog() {
        // The yes and no buttons call back into dualPrimaryActionButtonPressed and
        // dualSecondaryActionButtonPressed.
        invitePermissionDialog = ImagePickerDialog.newInstance(TAG, "User is not registered.\nSend an invitation?", "yes", "no");
        invitePermissionDialog.setListener(this);
        invitePermissionDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void setData() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Contact List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        errorTextView = findViewById(R.id.error_text_view);
    }

    private void setAdapter() {
        // The adapter is created on the first non-empty list and then reused. It reads
        // contactListFiltered directly, so after that field is swapped a notify is enough to
        // redraw.
        if (adapter == null) {
            adapter = new ContactListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            // Sending the up arrow through onBackPressed collapses an open search before the
            // screen is left.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);

        //SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Kept so onBackPressed can collapse it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both typing and submitting filter the list. Returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchString) {
                AppConstant.showErrorLog(TAG, searchString);
                // Until the first contacts arrive there is no adapter, so the query is dropped.
                if (adapter != null)
                    adapter.getFilter().filter(searchString);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchString) {
                if (adapter != null)
                    adapter.getFilter().filter(searchString);
                AppConstant.showErrorLog(TAG, searchString);
                return false;
            }
        });
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void didReceivedContactResult(int resultCode, ArrayList<ContactModel> list) {
        hideDialog();
        // A fresh list on every result, so entries from an earlier load never mix with a new one.
        this.contactList = new ArrayList<>();
        AppConstant.showErrorLog(TAG, "ListContact :" + list.size());

        for (int i = 0; i < list.size(); i++) {
            // checkIsNumberAvailableInList returns true only when the number is not yet in
            // contactList, so the first contact with each number wins. For example, fetched A 123,
            // B 456 and C 123 give A 123 and B 456. Only the name, number and colour are copied
            // into the new model.
            if (checkIsNumberAvailableInList(list.get(i).mobileNumber)) {
                ContactModel nimapTextContactModel = new
                        ContactModel();
                nimapTextContactModel.name = list.get(i).name;
                nimapTextContactModel.mobileNumber = list.get(i).mobileNumber;
                nimapTextContactModel.iconHexColor = list.get(i).iconHexColor;
                contactList.add(nimapTextContactModel);
            }
        }
        // Clears any active search, since the adapter now sees the whole new list.
        contactListFiltered = contactList;
        AppConstant.showErrorLog(TAG, "ListContact :" + contactList.size());
        hideAndShowView(contactList);
    }

    /**
     * Scans contactList linearly, so deduplicating n contacts takes about n squared comparisons.
     * contactList must already be set before this is called.
     */
    private boolean checkIsNumberAvailableInList(String mobileNumber) {
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).mobileNumber.equals(mobileNumber)) {
                return false;
            }
        }
        return true;
    }

    private void hideAndShowView(ArrayList<ContactModel> contactList) {
        // The parameter shadows the field and holds either the full list or a search result, so a
        // search with no hits also shows "No contacts found".
        if (contactList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText("No contacts found");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.GONE);
            // The recycler gets an adapter or a refresh only for a non-empty list; while it is
            // hidden it is left as it was.
            setAdapter();
        }
    }

    private void checkUser(String phone) {
        showDialog();
        CheckUserParser checkUserParser = new CheckUserParser(myContext);
        checkUserParser.setListener(this);
        // The progress dialog shown above is hidden in didReceivedCheckUserResult.
        checkUserParser.checkUserWith(phone, AppConstant.DEFAULT_TRUE);
    }

    @Override
    public void didReceivedCheckUserResult(int resultCode, String userId) {
        hideDialog();
        // Any result code other than the three checked here only hides the progress dialog.
        if (resultCode == AppConstant.SUCCESS) {
            moveToChatActivity(userId);
        } else if (resultCode == AppConstant.User_Not_Registered) {
            showInvitePermissionDialog();
        } else if (resultCode == AppConstant.CONNECTION_ERROR) {
            AppConstant.showToast(myContext, "Connection Error");
        }
    }

    private void moveToChatActivity(String userId) {
        Intent intent = new Intent(InviteUserActivity.this, ChatActivity.class);
        // ChatActivity receives the id returned by the check, not the phone number.
        intent.putExtra(AppConstant.USER_INTENT_KEY, userId);
        startActivity(intent);
    }

    @Override
    public void dualPrimaryActionButtonPressed(String tag) {
        // Both buttons dismiss the dialog. Yes also opens the invite flow, but only once the
        // adapter has been created.
        invitePermissionDialog.dismiss();
        if (adapter != null)
            AppConstant.inviteFriend(myContext);
    }

    @Override
    public void dualSecondaryActionButtonPressed(String tag) {
        invitePermissionDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (searchView != null) {
            // An expanded search view is only collapsed; otherwise the activity closes.
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * An inner class, so it can read contactListFiltered and call checkUser on the activity.
     */
    class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> implements Filterable {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_contact_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The holder picks its own row from the list by its adapter position rather than by
            // the position argument.
            holder.bindData(contactListFiltered);
        }

        @Override
        public int getItemCount() {
            // contactListFiltered is set before setAdapter first creates the adapter, and the
            // filter always publishes a list, so this is not null.
            return contactListFiltered.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    // An empty query restores the full list. Names are matched case-insensitively,
                    // numbers by plain substring, e.g. "ra" matches "Ravi" and "98" matches
                    // "+919876".
                    // This runs on the filter's worker thread, so the result goes only into
                    // filterResults and publishResults sets the field on the UI thread.
                    String charString = charSequence.toString();
                    ArrayList<ContactModel> filtered;
                    if (charString.isEmpty()) {
                        filtered = contactList;
                    } else {
                        ArrayList<ContactModel> filteredList = new ArrayList<>();
                        for (ContactModel contactModel : contactList) {
                            if (contactModel.name.toLowerCase().contains(charString.toLowerCase()) || contactModel.mobileNumber.contains(charSequence)) {
                                filteredList.add(contactModel);
                            }
                        }
                        filtered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replacing the field and calling hideAndShowView redraws the list through
                    // notifyDataSetChanged. If nothing matched, as with a query of "xyz", the
                    // empty message is shown instead.
                    contactListFiltered = (ArrayList<ContactModel>) filterResults.values;
                    hideAndShowView(contactListFiltered);
                }
            };
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameTextView, numberTextView, tvInitialName, inviteTextView;

            ViewHolder(@NonNull View view) {
                super(view);
                nameTextView = view.findViewById(R.id.tv_name);
                numberTextView = view.findViewById(R.id.tv_number);
                tvInitialName = view.findViewById(R.id.tv_initial_name);
                inviteTextView = view.findViewById(R.id.invite_text_view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it points into whichever filtered
                        // list is shown at that moment.
                        checkUser(contactListFiltered.get(getAdapterPosition()).mobileNumber);
                    }
                });
            }

            private void bindData(ArrayList<ContactModel> contactList) {
                ContactModel contactModel = contactList.get(getAdapterPosition());
                nameTextView.setText(contactModel.name);
                tvInitialName.setText(AppConstant.getInitials(contactModel.name));
                numberTextView.setText(contactList.get(getAdapterPosition()).mobileNumber);
                Drawable drawable = getResources().getDrawable(R.drawable.circuler_text_view);
                // iconHexColor must be a string Color.parseColor accepts, such as "#RRGGBB";
                // otherwise it throws IllegalArgumentException.
                drawable.setColorFilter(Color.parseColor(contactModel.iconHexColor), PorterDuff.Mode.SRC_ATOP);
                tvInitialName.setBackground(drawable);
                // isFriend only switches the invite label's background between the logo and the
                // button style.
                if (contactModel.isFriend) {
                    inviteTextView.setBackgroundResource(R.drawable.ic_logo);
                } else {
                    inviteTextView.setBackgroundResource(R.drawable.button_design);
                }
            }

            private ContactModel getSelectedModel(int position) {
                return contactListFiltered.get(position);
            }
        }
    }
}
