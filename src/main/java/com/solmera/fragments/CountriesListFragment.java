/*
 * Shows VPN servers grouped by country in an animated expandable list and lets the user connect to
 * or disconnect from one of them. Countries are read from ConnectActivity's database helper and
 * kept only if their name is in a fixed list; each kept country becomes a GroupItem holding one
 * ChildItem per server. ExampleAdapter draws rows from the flags on those items, and click
 * handlers flip the flags and redraw. A connect press runs disconnectAndReplaceConnection, then
 * startConnection, prepareVpn, loadVpnProfile (Base64 config to VpnProfile) and startEasyVpn, and
 * finally onActivityResult starts OpenVPN. Connection state and host name are stored in
 * PrefManager, which the adapter reads to choose a button, and the bound OpenVPNService is used to
 * stop the tunnel.
 */
package com.solmera.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmera.NewDashboard.AnimatedExpandableListView;
import com.solmera.NewDashboard.ConnectActivity;
import com.solmera.NewDashboard.ExpandableListAdapter;
import com.solmera.model.Server;
import com.solmera.util.PropertiesService;
import com.solmera.utilities.CountryInfo;
import com.solmera.utilities.PrefManager;
import com.app.abc_vpn.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import opt.log.OmLogger;

/**
 * Implements OnRefreshListener so a swipe-down gesture reloads the country list from the database.
 */
public class CountriesListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the VPN permission activity; startEasyVpn also passes it straight to
     * onActivityResult when permission is already granted, so both paths end in the same branch.
     */
    private static final int START_VPN_PROFILE = 70;
    AnimatedExpandableListView expListView;
    PrefManager prefManager;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ExpandableListAdapter listAdapter;
    private TextView noServerText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Servers from countryList whose country passed the name filter; cleared and refilled on each
     * setUpListView call in the same order as the CountryInfo list built beside it.
     */
    private List<Server> listedCountryServers = new ArrayList<>();
    /**
     * Result of getUniqueCountries; loaded in onCreate and reloaded by onRefresh and
     * serverDownloaded.
     */
    private List<Server> countryList;
    private ExampleAdapter adapter;
    /**
     * Set by loadVpnProfile and read by onActivityResult, so a profile has to be loaded before the
     * permission result arrives.
     */
    private VpnProfile vpnProfile;
    /**
     * Cancelled by stopVPN when non-null.
     */
    private WaitConnectionAsync waitConnection;
    private CountDownTimer counterTimer = null;
    /**
     * Country code of the server being connected, passed to the activity's connecting call.
     */
    private String shortCountry = "";
    /**
     * Last child drawn while selected; group clicks clear its selection when a group collapses or
     * another group opens.
     */
    public ChildItem currentlyClickedChild = null;
    /**
     * Row whose connect button was pressed; connectionConnected marks it connected and the
     * disconnect methods clear its flags.
     */
    public ChildItem connectingChildItem = null;
    /**
     * Position of the last group opened by a group click, -1 before any; used to collapse it when
     * another group is opened.
     */
    private int previouslyExpandedPosition = -1;
    /**
     * Group of connectingChildItem, whose isParentOfConnectedChild flag shows the group's
     * connected label.
     */
    public GroupItem connectingGroupItem=null;
    /**
     * Filled in asynchronously once the bind succeeds; stopVPN skips the service call while it is
     * null.
     */
    protected OpenVPNService mService;
    boolean mBound = false;
    /**
     * Set to null after unbinding so the null checks in onDetach and onDestroy stop a second
     * unbind.
     */
    private ServiceConnection mConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast relies on the service handing back its LocalBinder, which gives direct
            // access to the service object.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes stopVPN skip the management call until the service is
            // bound again.
            mService = null;
            mBound = false;
        }
    };

    public CountriesListFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that stores the two strings in the arguments bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static CountriesListFragment newInstance(String param1, String param2) {
        CountriesListFragment fragment = new CountriesListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The static dbHelper has to be set up by ConnectActivity before this fragment is created.
        countryList = ConnectActivity.dbHelper.getUniqueCountries();
        prefManager = new PrefManager(getActivity());

        Intent intent = new Intent(getContext(),
                OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE starts the service if it is not running; mService stays null until
        // onServiceConnected fires later.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setEventListner caches the views that setUpListView needs; it runs here, and
        // onViewCreated, which builds the list, comes after onCreateView.
        View view = inflater.inflate(R.layout.fragment_countries_list, container, false);
        OmLogger.logger.info("On view created");
        setEventListner(view);
        return view;
    }

    /**
     * Forwards the Uri only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = new Intent(getActivity(),
                OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // Binds with the same connection object once the view exists, then builds the list.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        setUpListView();


    }

    /**
     * Maps each server to a display name, from ConnectActivity.localeCountries by short code or
     * else the server's long country name, and keeps it only if the name is in the fixed list. For
     * example, code "JP" with no locale entry and long name "Japan " trims to "Japan" and is kept.
     */
    private void setUpListView() {

        ArrayList<CountryInfo> listedCountries = new ArrayList<>();
        listedCountryServers.clear();
        for (Server server : countryList) {

            String countryName;
            // A localized name by short code wins over the server's own long name.
            if (ConnectActivity.localeCountries.get(server.getCountryShort()) != null) {
                countryName = ConnectActivity.localeCountries.get(server.getCountryShort());
            } else {
                countryName = server.getCountryLong();
            }

            CountryInfo countryInfo1 = new CountryInfo(countryName, server.getCountryShort());

            OmLogger.logger.info("CountryName", "Entry country Name ====" + countryInfo1.getCountryName());
            // Rebuilt with a trimmed name because the equalsIgnoreCase checks below must match
            // exactly, so a trailing space would drop the country.
            countryInfo1 = new CountryInfo(countryInfo1.getCountryName().trim(), server.getCountryShort());

            // Only countries from this fixed list are shown
            if (countryInfo1.getCountryName().equalsIgnoreCase("Australia") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Canada") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Finland") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("France") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Germany") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Hongkong") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Japan") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("South korea") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Russia") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Singapore") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Ukraine") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("United kingdom") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("India") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Austria") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Netherland") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Spain") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("United states") ||
                    countryInfo1.getCountryName().equalsIgnoreCase("Bulgaria")) {


                // Both lists are appended together so their indexes stay aligned.
                listedCountryServers.add(server);
                listedCountries.add(countryInfo1);
            }


        }

        setUpExpandableView(listedCountries);
    }

    @Override
    public void onDetach() {
        // Fragments get onDestroy before onDetach, so whichever runs first unbinds and the null
        // check makes the other skip.
        super.onDetach();


        if (mConnection != null) {

            getActivity().unbindService(mConnection);
            mConnection = null;
        }
    }


    @Override
    public void onRefresh() {
        // Reloads from the database before rebuilding; setUpExpandableView then stops the refresh
        // spinner.
        countryList = ConnectActivity.dbHelper.getUniqueCountries();
        setUpListView();
    }

    /**
     * Looks up the list, empty-state text and refresh layout; it has to run before setUpListView,
     * which uses all three.
     */
    public void setEventListner(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        expListView = view.findViewById(R.id.listView);
        noServerText = view.findViewById(R.id.no_server_text);


        // Starts with the spinner off; the swipe gesture turns it on and setUpExpandableView turns
        // it off.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Builds one GroupItem per country with a ChildItem per server from getServersByCountryCode.
     * Every call creates fresh items whose flags all start false, and a new adapter replaces the
     * old one.
     */
    private void setUpExpandableView(ArrayList<CountryInfo> countryList) {
        OmLogger.logger.info("CountriesListFrag", "Country List size ====" + countryList.size());
        List<GroupItem> items = new ArrayList<GroupItem>();
        for (int i = 0; i < countryList.size(); i++) {
            GroupItem item = new GroupItem();

            item.parentCountry = countryList.get(i);
            List<Server> countryServerList = ConnectActivity.dbHelper.getServersByCountryCode(countryList.get(i).getShortCountryName());
            for (int j = 0; j < countryServerList.size(); j++) {
                ChildItem childItem = new ChildItem();
                childItem.childServer = countryServerList.get(j);
                item.items.add(childItem);
            }
            items.add(item);
        }

        // The empty-state text shows only when no country passed the filter.
        if(items.size()==0){
            noServerText.setVisibility(View.VISIBLE);
        }else{
            noServerText.setVisibility(View.GONE);
        }
        adapter = new ExampleAdapter(getActivity());
        adapter.setData(items);
        expListView.setAdapter(adapter);
        // Ends the spinner that a swipe refresh started.
        swipeRefreshLayout.setRefreshing(false);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        final int groupPosition, final int childPosition, long id) {
                OmLogger.logger.info("CountryListFrag", "Child clicked");
                // Toggles selection. Selecting a child clears the others in the same group, so at
                // most one per group is selected, while other groups are untouched. With three
                // children and child 1 selected, clicking child 2 leaves only child 2 selected,
                // and clicking a selected child deselects it.
                ChildItem clickedChild = adapter.getChild(groupPosition, childPosition);
                int childCount = adapter.getChildrenCount(groupPosition);
                if (!clickedChild.curSelectedState) {
                    clickedChild.curSelectedState = true;
                    for (int i = 0; i < childCount; i++) {
                        {
                            if (i != childPosition) {
                                ChildItem childItem1 = adapter.getChild(groupPosition, i);
                                if (childItem1 != null) {
                                    childItem1.curSelectedState = false;
                                }

                            }
                        }
                    }

                } else {
                    clickedChild.curSelectedState = false;
                }

                // Redrawing lets getRealChildView show or hide buttons from the new flags;
                // returning true marks the click as handled.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Expanding and collapsing are done here with animations, and returning true stops the
        // list's own toggle from also running.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        final int groupPosition, long id) {
                if (expListView.isGroupExpanded(groupPosition)) {
                    // Closing a group deselects the last selected child so its buttons are hidden
                    // when the group opens again.
                    if(currentlyClickedChild!=null) {
                        currentlyClickedChild.curSelectedState = false;
                        adapter.notifyDataSetChanged();
                    }
                    expListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    // When group 2 is open and group 5 is clicked, the selection is cleared, group
                    // 2 collapses, previouslyExpandedPosition becomes 5 and group 5 expands; with
                    // -1 or the same position it only expands.
                    if (previouslyExpandedPosition != -1 && previouslyExpandedPosition != groupPosition) {
                        if(currentlyClickedChild!=null) {
                            currentlyClickedChild.curSelectedState = false;
                            adapter.notifyDataSetChanged();
                        }
                        expListView.collapseGroupWithAnimation(previouslyExpandedPosition);
                        previouslyExpandedPosition = groupPosition;
                        expListView.expandGroupWithAnimation(groupPosition);
                    } else {
                        previouslyExpandedPosition = groupPosition;
                        expListView.expandGroupWithAnimation(groupPosition);
                    }

                }
                return true;
            }
        });


    }

    /**
     * Shows the button by setting it VISIBLE and checks the radio button, with no animation.
     */
    public void slideIn(View v, RadioButton radioButton) {
        OmLogger.logger.info("SlideIn");

        v.setVisibility(View.VISIBLE);
        radioButton.setChecked(true);


    }

    /**
     * Hides the button with INVISIBLE, which keeps its layout space, and unchecks the radio
     * button.
     */
    public void slideOut(View v, RadioButton radioButton) {
        OmLogger.logger.info("SlideOut");

        v.setVisibility(View.INVISIBLE);
        radioButton.setChecked(false);


    }

    /**
     * Clears the connected and selected flags of the connecting row and group, stops the tunnel
     * with isReconnecting false, stores NOT_CONNECTED with an empty server name and tells the
     * activity.
     */
    public void disconnectConnection() {

        if(connectingChildItem!=null && connectingGroupItem!=null) {
            connectingChildItem.curSelectedState = false;
            connectingChildItem.isThisChildConnected = false;
            connectingGroupItem.isParentOfConnectedChild = false;
            adapter.notifyDataSetChanged();
        }
        stopVPN(false);
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED);
        prefManager.setConnectionWithServer("");
        ((ConnectActivity) getActivity()).disConencted(false);
    }

    /**
     * Does the same as disconnectConnection but passes true to stopVPN, which hands it to the
     * management stopVPN call; the connect button calls this before startConnection.
     */
    public void disconnectAndReplaceConnection() {

        if(connectingChildItem!=null && connectingGroupItem!=null) {
            connectingChildItem.curSelectedState = false;
            connectingChildItem.isThisChildConnected = false;
            connectingGroupItem.isParentOfConnectedChild = false;
            adapter.notifyDataSetChanged();
        }
        stopVPN(true);
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED);
        prefManager.setConnectionWithServer("");
        ((ConnectActivity) getActivity()).disConencted(false);
    }

    /**
     * Asks the activity to drop its own connection, records CONNECTING and the host name, reports
     * the country code to the activity, then loads and starts the profile. getRealChildView later
     * compares the stored host name to pick the disconnect button.
     */
    public void startConnection(Server server) {

        ((ConnectActivity) getActivity()).disconenctConnection(false);
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTING);
        shortCountry = server.getCountryShort();
        prefManager.setConnectionWithServer(server.getHostName());
        ((ConnectActivity) getActivity()).connecting(shortCountry, 1);
        prepareVpn(server);
    }

    /**
     * The null checks cover a call when no connect press has recorded a row or group; the stored
     * state becomes CONNECTED either way.
     */
    public void connectionConnected() {
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTED);
        if (connectingChildItem != null)
            connectingChildItem.isThisChildConnected = true;
        if (connectingGroupItem != null)
            connectingGroupItem.isParentOfConnectedChild = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes the server's Base64 config, parses it with ConfigParser and converts it to a
     * VpnProfile named after the country long name. Returns true once the profile is registered,
     * and false on bad Base64 (IllegalArgumentException) or a parse or read error, leaving
     * vpnProfile unchanged in the failure cases.
     */
    private boolean loadVpnProfile(Server selectedServer) {
        try {
            byte[] data = Base64.decode(selectedServer.getConfigData(), Base64.DEFAULT);
            OmLogger.logger.info("[CONFIG] :: " + data.length + " bytes");
            ConfigParser cp = new ConfigParser();
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
            try {
                cp.parseConfig(isr);
                vpnProfile = cp.convertProfile();
                vpnProfile.mName = selectedServer.getCountryLong();

                // Adds the profile to ProfileManager, the library's profile store, before the
                // service is started with it.
                ProfileManager vpl = ProfileManager.getInstance(getActivity());
                vpl.addProfile(vpnProfile);

                return true;
            } catch (IOException | ConfigParser.ConfigParseError e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN permission; that case calls
     * onActivityResult directly with RESULT_OK, so both paths reach the same start code.
     */
    private void startEasyVpn() {
        Intent intent = VpnService.prepare(getActivity());
        // A non-null intent means the user still has to grant VPN permission
        if (intent != null) {
            // Puts the shared VpnStatus into a waiting-for-user state while the system permission
            // dialog is open.
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    /**
     * Shows a toast and starts nothing when the profile cannot be loaded.
     */
    public void prepareVpn(Server countryServers) {
        if (loadVpnProfile(countryServers)) {

            startEasyVpn();
        } else {
            Toast.makeText(getActivity(), getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Cancels the waiting task without interrupting its thread, marks the connected profile as
     * disconnected and asks the service's management interface to stop. Any exception is swallowed
     * so teardown callers such as onDestroy keep going.
     */
    private void stopVPN(boolean isReconnecting) {
        //Stopping vpn
        OmLogger.logger.info("HomeFragment", "Stopping Vpn");
        if (waitConnection != null) {
            waitConnection.cancel(false);
        }
        try {
            ProfileManager.setConntectedVpnProfileDisconnected(getActivity());
            if (mService != null && mService.getManagement() != null) {
                mService.getManagement().stopVPN(isReconnecting);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only the VPN permission request is handled; RESULT_OK starts OpenVPN with the loaded
        // vpnProfile, and any other result broadcasts the fixed action with an _id extra of 5
        // instead.
        if (requestCode == START_VPN_PROFILE) {
            if (resultCode == Activity.RESULT_OK) {
                VPNLaunchHelper.startOpenVpn(vpnProfile, getActivity().getBaseContext());
            } else {
                Intent vpnLiveIntent = new Intent("android.intent.action.MadeenaVPN.ConnectActivity");
                vpnLiveIntent.putExtra("_id", 5);
                getActivity().sendBroadcast(vpnLiveIntent);
            }
        }
    }

    /**
     * Does nothing until setUpExpandableView has created an adapter; after that it reloads the
     * countries and rebuilds the whole list.
     */
    public void serverDownloaded() {
        if (adapter != null) {
            Log.e("CountryList", "Setting adapter");
            countryList = ConnectActivity.dbHelper.getUniqueCountries();
            Log.e("CountryList", "country size ===" + countryList.size());
            setUpListView();

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any tunnel before unbinding from the service.
        stopVPN(false);


        if (mConnection != null) {

            getActivity().unbindService(mConnection);
            mConnection = null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sleeps on a background thread for the configured automatic switching seconds; an interrupt
     * is printed and the task simply returns. Cancelling with cancel(false) lets the sleep finish,
     * but AsyncTask then calls onCancelled instead of onPostExecute.
     */
    private class WaitConnectionAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                int maxWaitingTime = PropertiesService.getAutomaticSwitchingSeconds();
                TimeUnit.SECONDS.sleep(maxWaitingTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Backed by the GroupItem list given to setData; getRealChildView and getRealChildrenCount are
     * the hooks the animated base adapter calls for child rows.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Has to be called before the adapter is attached, since every getter indexes into items.
         */
        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within the group, and group ids are group positions.
            return childPosition;
        }

        /**
         * Reuses row views through ChildHolder tags, then sets the buttons, strength, labels and
         * click handlers from the ChildItem flags on every bind.
         */
        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildHolder holder;
            ChildItem childItem = getChild(groupPosition, childPosition);
            final GroupItem parentItem = getGroup(groupPosition);
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder.title = convertView.findViewById(R.id.textTitle);
                holder.serverName = convertView.findViewById(R.id.server_name);
                holder.serverStrengthIndicator = convertView.findViewById(R.id.server_strength_indicator);
                holder.connectImage = convertView.findViewById(R.id.connect_button);
                holder.disconnectImage = convertView.findViewById(R.id.disconnect_button);
                holder.serverStrengthText = convertView.findViewById(R.id.server_strength_text);
                holder.radioButton = convertView.findViewById(R.id.radio_button);
                holder.connectedText = convertView.findViewById(R.id.connected_text);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            final Server childServer = childItem.childServer;
            // Child position 0 of a server in "FR" is labelled "#FR 1".
            String serverNumber = "#" + childServer.getCountryShort() + " " + (childPosition + 1);
            // Shows at most the first five characters of the random host name, so "abcdefgh"
            // becomes "abcde" and "abc" stays whole.
            String serverUrl = childServer.getRandomHostName().length() > 5 ? childServer.getRandomHostName().substring(0, 5) : childServer.getRandomHostName();
            final ChildHolder holderRef = holder;

            // For a selected row whose connect button is hidden, the disconnect button shows if
            // this server's host name matches the stored connection, and the connect button shows
            // otherwise; if the connect button is already visible, this redraw hides it instead.
            if (childItem.curSelectedState) {
                // Recorded so group clicks can clear this selection later.
                currentlyClickedChild = childItem;
                if (holder.connectImage.getVisibility() != View.VISIBLE) {
                    if (prefManager.getConnectionWithServer().equalsIgnoreCase(childServer.getHostName())) {
                        slideIn(holder.disconnectImage, holderRef.radioButton);
                    } else {
                        slideIn(holder.connectImage, holder.radioButton);
                    }
                } else {
                    slideOut(holder.connectImage, holder.radioButton);
                }
            } else {
                // For an unselected row, the connect button is checked first, then the disconnect
                // button, and whichever is visible is hidden and the radio unchecked.
                if (holder.connectImage.getVisibility() == View.VISIBLE) {
                    slideOut(holder.connectImage, holderRef.radioButton);
                    holder.radioButton.setChecked(false);
                } else if (holder.disconnectImage.getVisibility() == View.VISIBLE) {
                    slideOut(holder.disconnectImage, holderRef.radioButton);
                    holder.radioButton.setChecked(false);
                } else {
                    slideOut(holder.connectImage, holderRef.radioButton);
                    slideOut(holder.disconnectImage, holderRef.radioButton);
                }
            }

            // Quality 0 to 3 maps to 0%, 40%, 75% and 100% with red, yellow, orange and green; any
            // other value, such as -1 or 7, shows 0% in red.
            switch (childServer.getQuality()) {
                case 0:
                    holderRef.serverStrengthText.setText("0%");
                    holderRef.serverStrengthIndicator.setColorFilter(getActivity().getResources().getColor(R.color.red));
                    break;
                case 1:
                    holder.serverStrengthText.setText("40%");
                    holder.serverStrengthIndicator.setColorFilter(getActivity().getResources().getColor(R.color.yellow));
                    break;
                case 2:
                    holder.serverStrengthText.setText("75%");
                    holderRef.serverStrengthIndicator.setColorFilter(getActivity().getResources().getColor(R.color.light_orange));
                    break;
                case 3:
                    holder.serverStrengthText.setText("100%");
                    holder.serverStrengthIndicator.setColorFilter(getActivity().getResources().getColor(R.color.green));
                    break;
                default:
                    holder.serverStrengthText.setText("0%");
                    holder.serverStrengthIndicator.setColorFilter(getActivity().getResources().getColor(R.color.red));

            }
            holderRef.title.setText(serverNumber);
            holderRef.serverName.setText(serverUrl);

            // The connected label follows isThisChildConnected, which connectionConnected sets and
            // the disconnect paths clear.
            if (childItem.isThisChildConnected) {
                holderRef.connectedText.setVisibility(View.VISIBLE);
            } else {
                holderRef.connectedText.setVisibility(View.GONE);
            }

            // Connecting is blocked when failed attempts reach 10 or validity has expired, and the
            // expiry message wins when both hold; with 10 attempts and valid status, the reattempt
            // toast shows. Otherwise the current tunnel is torn down, the new one started, the row
            // deselected and the row and group recorded for connectionConnected.
            holderRef.connectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slideOut(holderRef.connectImage, holderRef.radioButton);
                    if (prefManager.getMaxFailedAttempt() >= 10 || prefManager.isValidityExpired()) {
                        if (prefManager.isValidityExpired()) {
                            Toast.makeText(getActivity(), "Your validity expired", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Reattempt exceeded specified number", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        disconnectAndReplaceConnection();
                        startConnection(childServer);
                        childItem.curSelectedState = false;
                        connectingChildItem = childItem;
                        connectingGroupItem = parentItem;
                    }
                }
            });

            // disconnectConnection already clears the recorded row's flags and redraws; nulling
            // the references afterwards leaves a later connectionConnected with nothing to mark.
            holderRef.disconnectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disconnectConnection();
                    slideOut(holderRef.disconnectImage, holderRef.radioButton);
                    childItem.curSelectedState = false;
                    if (connectingChildItem != null) {
                        connectingChildItem.isThisChildConnected = false;
                        connectingChildItem = null;
                    }
                    connectingGroupItem = null;

                }
            });

            // Repeats the row click's toggle logic so tapping the radio button and tapping the row
            // behave alike; the listener is set again on every bind, so the captured positions
            // match the row's current data.
            holderRef.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildItem clickedChild = adapter.getChild(groupPosition, childPosition);
                    int childCount = adapter.getChildrenCount(groupPosition);
                    if (!clickedChild.curSelectedState) {
                        clickedChild.curSelectedState = true;
                        for (int i = 0; i < childCount; i++) {
                            {
                                if (i != childPosition) {
                                    ChildItem childItem1 = adapter.getChild(groupPosition, i);
                                    if (childItem1 != null) {
                                        childItem1.curSelectedState = false;
                                    }

                                }
                            }
                        }

                    } else {
                        clickedChild.curSelectedState = false;
                    }

                    adapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Reuses group views through GroupHolder tags, sets the country name and connected label,
         * and picks the flag drawable named by the lower-cased country code.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.group_item, parent, false);
                holder.title = convertView.findViewById(R.id.textTitle);
                holder.countryFlag = convertView.findViewById(R.id.country_flag);
                holder.connectedText = convertView.findViewById(R.id.connected_text);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            CountryInfo parentCountry = item.parentCountry;
            holder.title.setText(parentCountry.getCountryName());
            String CountryCode = parentCountry.getShortCountryName();

            if (item.isParentOfConnectedChild) {
                holder.connectedText.setVisibility(View.VISIBLE);
            } else {
                holder.connectedText.setVisibility(View.GONE);
            }

            // Code "DO" looks up drawable "dom", while any other code uses its lower-case form, so
            // "FR" gives "fr"; getIdentifier returns 0 when no drawable has that name.
            if (CountryCode.equals("DO")) {
                CountryCode = "dom";
            }
            OmLogger.logger.info("Short country name ==" + CountryCode);
            holder.countryFlag.setImageResource(getActivity().getResources().getIdentifier(CountryCode.toLowerCase(), "drawable", getActivity().getPackageName()));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * One country row: its CountryInfo, its server rows, and whether one of them is the connected
     * server.
     */
    private class GroupItem {
        CountryInfo parentCountry;
        List<ChildItem> items = new ArrayList<ChildItem>();
        boolean isParentOfConnectedChild = false;
    }

    /**
     * One server row; curSelectedState decides whether buttons show, and isThisChildConnected
     * drives the connected label.
     */
    private class ChildItem {
        Server childServer;
        boolean curSelectedState = false;
        boolean isThisChildConnected = false;
    }

    /**
     * Views of a server row, found once per inflated row and kept in its tag.
     */
    private class ChildHolder {
        TextView title;
        ImageView connectImage, disconnectImage, serverStrengthIndicator;
        RadioButton radioButton;
        TextView serverName, serverStrengthText, connectedText;
    }

    /**
     * Views of a country row, found once per inflated row and kept in its tag.
     */
    private class GroupHolder {
        TextView title;
        ImageView countryFlag;
        TextView connectedText;
    }


}
