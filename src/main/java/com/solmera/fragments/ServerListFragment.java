/*
 * Shows the provisioned VPN servers in a swipe-to-refresh list and drives connecting to and
 * disconnecting from them. A connect tap or a quick connect goes through startConnection, which
 * first tears down any earlier session and records the server name in PrefManager. It then runs
 * executeTask on a background AsyncTask, which starts a local TcpProxy to the server and builds an
 * OpenVPN client config; saveProfile turns that config into a stored VpnProfile, and LaunchVPN is
 * started with the profile's UUID. The fragment binds to OpenVPNService so that stopVPN can reach
 * its management interface. Row selection lives in selectedPosition, prevSelectedPosition and each
 * ServerDetails' selected flag, and the adapter redraws rows from these together with the
 * connection state kept in PrefManager.
 */
package com.solmera.fragments;

import solmera.hu.blint.ssldroid.TcpProxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solmera.Configuration.ClientConfig;
import com.solmera.NewDashboard.ConnectActivity;
import com.solmera.Provisioning.Information;
import com.solmera.Provisioning.ServerConfig;
import com.solmera.Provisioning.ServerDetails;
import com.solmera.Tunnel.Config;
import com.solmera.Tunnel.Constants;
import com.solmera.Tunnel.LaunchVPN;
import com.solmera.utilities.CredentialCheck;
import com.solmera.utilities.MessageConstatns;
import com.solmera.utilities.PrefManager;
import com.app.abc_vpn.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import opt.log.OmLogger;

public class ServerListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = ServerListFragment.class.getSimpleName();
    /**
     * Backs the adapter by shared reference and is indexed by the selection positions.
     * setRecyclerView swaps in a new list object rather than editing this one.
     */
    ArrayList<ServerDetails> serversDetailList = new ArrayList<>();
    private ServerListAdapterOLD mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView serverListContainer;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Index of the row tapped most recently, or -1 for none; configureRow shows a connect or
     * disconnect button only on this row.
     */
    public int selectedPosition = -1;
    public int imageType = 0;
    public int connectedPosition = -1;
    /**
     * Index of the earlier tapped row whose selected flag still has to be cleared, or -1 for none.
     */
    public int prevSelectedPosition = -1;
    /**
     * The single background worker; createWorkerAsyncTask replaces it and disconnectConnection
     * cancels it without clearing the field.
     */
    AsyncTask<Object, Integer, Integer> workerAsyncTask = null;
    /**
     * The current local proxy; it is stopped before a new one is made, on disconnect and in
     * onDestroy.
     */
    TcpProxy tp;
    private Random randomGenerator;
    Config config = new Config();
    /**
     * Set and cleared only by mConnection's callbacks, once binding finishes asynchronously.
     */
    boolean mBound = false;
    protected OpenVPNService mService;
    PrefManager prefManager;
    private TextView noServerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent service = new Intent(getActivity(), OpenVPNService.class);
        service.setAction(OpenVPNService.START_SERVICE);
        getActivity().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        prefManager = new PrefManager(getActivity());
    }

    /**
     * Supplies mService to stopVPN; onDestroy unbinds it and then nulls the field so the unbind
     * happens once.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the service: cast the IBinder and get the service instance
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
            mBound = false;
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_server_list_fragment, container, false);

    }

    /**
     * Must run before setRecyclerView, which dereferences both views looked up here.
     */
    private void setEventListner(View v) {
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        serverListContainer = v.findViewById(R.id.list_view_server_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent service = new Intent(getActivity(), OpenVPNService.class);
        service.setAction(OpenVPNService.START_SERVICE);
        getActivity().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        noServerText = view.findViewById(R.id.no_server_text);

        // Visibility is based on the list as it stands now, before setRecyclerView reloads it, and
        // this is the only place it is set.
        if (serversDetailList.size() > 0) {
            noServerText.setVisibility(View.GONE);

        } else {
            noServerText.setVisibility(View.VISIBLE);

        }
        OmLogger.logger.info("ServerList", "On view created");
        setEventListner(view);
        // Called on the UI thread, so runOnUiThread inside setRecyclerView runs its body
        // immediately rather than posting it.
        setRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OmLogger.logger.info(TAG, "onDestroy: ");
        stopVPN();
        if (null != tp)
            tp.stop();

        if (mConnection != null) {
            getActivity().unbindService(mConnection);
            mConnection = null;
        }
    }

    /**
     * Rebuilds the list and a fresh adapter on the UI thread. If no ServerConfig is available, the
     * previous list is kept and rebound.
     */
    public void setRecyclerView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServerConfig serverConfig = Information.fetchServerConfig(getActivity());
                if (serverConfig != null) {
                    OmLogger.logger.info("ServerList", "ServerConfig not null");
                    // When networkStatus is 1, servers whose upper-cased name contains SOCIAL are
                    // dropped; for example "Social-EU" is removed and "Europe" is kept. Any other
                    // status uses the full server list.
                    if (ConnectActivity.networkStatus == 1) {
                        ArrayList<ServerDetails> nonSocialServerList = new ArrayList<ServerDetails>();
                        for (int i = 0; i < serverConfig.servers.size(); i++) {
                            if (!serverConfig.servers.get(i).getName().toUpperCase().contains("SOCIAL")) {
                                nonSocialServerList.add(serverConfig.servers.get(i));

                            }

                        }
                        serversDetailList = nonSocialServerList;
                    } else
                        serversDetailList = serverConfig.servers;
                    OmLogger.logger.info("ServerList", "Server Detail size ==" + serversDetailList.size());


                }
                // The new adapter holds the same list object, so the row click handlers and the
                // adapter index the same data.
                mAdapter = new ServerListAdapterOLD(getActivity(), serversDetailList);
                mLayoutManager = new LinearLayoutManager(getActivity());
                serverListContainer.setLayoutManager(mLayoutManager);
                serverListContainer.setItemAnimator(new DefaultItemAnimator());
                serverListContainer.setAdapter(mAdapter);
                // Ends the pull-to-refresh spinner once the list is rebound.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        setRecyclerView();
    }

    /**
     * Shows the view in place; slideOut uses INVISIBLE, so the hidden button keeps its layout
     * space.
     */
    public void slideIn(View button) {
        button.setVisibility(View.VISIBLE);
    }

    public void slideOut(View button) {
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs disconnectConnection(true) first, so the old VPN, proxy and worker are stopped and
     * selection is cleared before the new server name is stored. configureRow compares this stored
     * name, ignoring case, against row names.
     */
    public void startConnection(ServerDetails serverDetails) {
        disconnectConnection(true);
        prefManager.setConnectionWithServer(serverDetails.getName());
        // Because disconnectConnection leaves workerAsyncTask non-null after cancelling it, this
        // call usually takes the cancel-and-recreate path.
        createWorkerAsyncTask(new SelectedServer(serverDetails.getIp(), serverDetails.getPort(), serverDetails.getProtocol(), serverDetails.getSniList(), serverDetails.getCertificate()), getActivity(), CredentialCheck.RequestType.SELECTED_SERVER);
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTING);
        ((ConnectActivity) getActivity()).connecting(serverDetails.getName(), 0);
        

    }

    /**
     * Marks the connected profile as disconnected in ProfileManager, then asks the management
     * interface to stop if there is one. Any exception is printed and not rethrown, so teardown
     * callers keep going.
     */
    private void stopVPN() {
        OmLogger.logger.info("HomeFragment", "Stopping Vpn");
        try {
            ProfileManager.setConntectedVpnProfileDisconnected(this.getActivity());
            if (mService.getManagement() != null)
                mService.getManagement().stopVPN(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both selection flags and positions, resets the stored state and server name, and
     * redraws the rows. It then stops the VPN and proxy. mAdapter must already exist, so
     * setRecyclerView has to have run.
     */
    public void disconnectConnection(boolean isConnecting) {
        if (workerAsyncTask != null) {
            workerAsyncTask.cancel(true);
        }
        if (prevSelectedPosition != -1)
            serversDetailList.get(prevSelectedPosition).setSelected(false);
        if (selectedPosition != -1)
            serversDetailList.get(selectedPosition).setSelected(false);
        prevSelectedPosition = -1;
        selectedPosition = -1;
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED);
        prefManager.setConnectionWithServer("");
        selectedPosition = -1;
        imageType = 0;
        mAdapter.notifyDataSetChanged();
        stopVPN();
        if (null != tp)
            tp.stop();
        // Sets the state back to CONNECTING after the NOT_CONNECTED reset, so a reconnect never
        // reports not-connected in between.
        if (isConnecting)
            prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTING);
    }

    /**
     * Clears the row selection once connected, so no row keeps a connect button; configureRow then
     * highlights the connected row from PrefManager's state.
     */
    public void connectionConnected() {
        if (prevSelectedPosition != -1)
            serversDetailList.get(prevSelectedPosition).setSelected(false);
        if (selectedPosition != -1)
            serversDetailList.get(selectedPosition).setSelected(false);
        prevSelectedPosition = -1;
        selectedPosition = -1;
        mAdapter.notifyDataSetChanged();
    }

    public void executeTask(SelectedServer server, Context context, CredentialCheck.RequestType requestType) {
        if (requestType == CredentialCheck.RequestType.SELECTED_SERVER) {
            Config config = new Config();
            config.setLocalIp("0.0.0.0");
            config.setLocalPort(1195);
            config.setClientChildCount(1);
            config.setClientMppc(20000);
            config.setRemoteIp(server.ip);
            config.setRemotePort(server.port);
            config.setSni(server.sniList.get(0));

            // The old proxy is stopped first because the new one is given the same local port,
            // 1195.
            if (null != tp) {
                OmLogger.logger.info("[TUNNEL] :: Stopping previous tunnel...");
                tp.stop();
            }
            OmLogger.logger.info("[TUNNEL] :: About to start tunnel...");
            OmLogger.logger.info("[TUNNEL] : " + config.getRemoteIp());
            OmLogger.logger.info("[TUNNEL] : " + config.getRemotePort());
            OmLogger.logger.info("[TUNNEL] : " + config.getSni());
            /****
             * Start the local TLS tunnel to the remote server.
             */
            tp = new TcpProxy("testVpn", config.getLocalPort(), config.getRemoteIp(), config.getRemotePort(), "", "", config.getSni(), context);
            // A failure to serve is only logged, and VPN configuration still goes ahead.
            try {
                tp.serve();
            } catch (Exception e) {
                OmLogger.logger.debug("HomeActivity", "Exception ===" + Log.getStackTraceString(e));
            }
            /**
             * Configure and connect to VPN protocol.
             */
            configureAndStartVpn(server, config, context, server.cert);
        }
    }


    /**
     * With no worker, it creates and executes one whose doInBackground calls executeTask.
     * Otherwise it cancels the old worker, clears the field and recurses once into the first
     * branch. execute() uses AsyncTask's serial executor, so a new task begins only after an old
     * doInBackground that is still running returns.
     */
    private void createWorkerAsyncTask(final SelectedServer server, final Context ctx, final CredentialCheck.RequestType request) {
        if (workerAsyncTask == null) {
            workerAsyncTask = new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected void onCancelled(Integer integer) {
                    super.onCancelled(integer);
                    Log.d("AsynkTask", "Oncancelled ==" + integer);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    Log.e("AsynkTask", "Oncancelled ==");

                }

                @Override
                protected Integer doInBackground(Object[] params) {
                    OmLogger.logger.debug("WorkerAsynk", "Thread Start Running");
                    executeTask(server, ctx, request);
                    return null;
                }
            }.execute();
        } else {
            //This will also send interrupt signal.
            workerAsyncTask.cancel(true);
            OmLogger.logger.debug("WorkerAsynk", "Thread isCancelled==" + workerAsyncTask.isCancelled());
            workerAsyncTask = null;
            createWorkerAsyncTask(server, ctx, request);
        }
    }


    private void configureAndStartVpn(SelectedServer server, Config config, Context context, String cert) {
        OmLogger.logger.info("[TUNNEL] :: VPN Configure");
        try {


            if (server.protocol == MessageConstatns.DIRECT_TCP) {
                ClientConfig cc = new ClientConfig();
                cc.setClientName("client");
                cc.setProtocol("tcp");
                cc.setLocalPort(server.port);
                cc.setCipherMethod("AES-256-CBC");
                cc.setCompression(true);
                cc.setReplay(true);
                cc.setVerbLevel(3);
                cc.setIp(server.ip);
                cc.setSubnet("255.255.255.0");
                cc.setExcludedRoutes(config.getRemoteIp());
                cc.setCipherMethod("AES-128-CBC");
                cc.setCompression(false);
                cc.setReplay(false);
                // A config that is blank once trimmed falls back to startVPN(context), which
                // reuses a saved profile with the fixed name. If saveProfile fails, nothing is
                // started.
                String profileConfig = cc.createConfig(context, cert).toString();
                Log.d(TAG, "configureAndStartVpn: InTcp");
                OmLogger.logger.debug("HomeActivity", "Profile config == " + profileConfig);

                if (profileConfig != null && profileConfig.trim().length() > 0) {
                    // getBytes uses the platform default charset to feed the text to ConfigParser.
                    VpnProfile selectedProfile = saveProfile(profileConfig.getBytes(), context);
                    if (selectedProfile != null) {
                        Log.d(TAG, "configureAndStartVpn: VpProfile is not null!");
                        startVPN(selectedProfile, context);
                    }
                } else {
                    startVPN(context);
                }
            } else if (server.protocol == MessageConstatns.DIRECT_UDP) {

                ClientConfig cc = new ClientConfig();
                cc.setClientName("client");
                cc.setProtocol("udp");
                cc.setLocalPort(server.port);
                cc.setCipherMethod("AES-256-CBC");
                cc.setCompression(true);
                cc.setReplay(true);
                cc.setVerbLevel(3);
                cc.setSubnet("255.255.255.0");
                cc.setIp(server.ip);
                cc.setExcludedRoutes(config.getRemoteIp());
                cc.setCipherMethod("AES-128-CBC");
                cc.setCompression(false);
                cc.setReplay(false);
                String profileConfig = cc.createConfig(context, cert).toString();
                OmLogger.logger.debug("HomeActivity", "Profile config ==" + profileConfig);
                if (profileConfig != null && profileConfig.trim().length() > 0) {
                    VpnProfile selectedProfile = saveProfile(profileConfig.getBytes(), context);
                    if (selectedProfile != null) {
                        Log.d(TAG, "configureAndStartVpn: VpProfile is not null!");
                        startVPN(selectedProfile, context);
                    }
                } else {
                    startVPN(context);
                }
            } else {
                ClientConfig cc = new ClientConfig();
                cc.setClientName("client");
                cc.setProtocol("tcp");
                // config.getLocalPort() is the 1195 set in executeTask, so the later setLocalPort
                // call gives the same port as this one.
                cc.setLocalPort(1195);
                cc.setCipherMethod("AES-256-CBC");
                cc.setSubnet("255.255.255.255");
                cc.setCompression(true);
                cc.setReplay(true);
                cc.setVerbLevel(3);
                cc.setIp("127.0.0.1");
                cc.setLocalPort(config.getLocalPort());
                cc.setExcludedRoutes(config.getRemoteIp());
                cc.setCipherMethod("AES-128-CBC");
                cc.setCompression(false);
                cc.setReplay(false);
                String profileConfig = cc.createConfig(context, cert).toString();
                OmLogger.logger.debug("HomeActivity", "Profile config ==" + profileConfig);


                if (profileConfig != null && profileConfig.trim().length() > 0) {
                    VpnProfile selectedProfile = saveProfile(profileConfig.getBytes(), context);
                    if (selectedProfile != null) {
                        Log.d(TAG, "configureAndStartVpn: VpProfile is not null!");
                        startVPN(selectedProfile, context);
                    }
                } else {
                    startVPN(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts LaunchVPN with the profile UUID as an extra; LaunchVPN reads it to choose the
     * profile. The context passed in is the fragment's activity.
     */
    public void startVPN(VpnProfile profileByName, Context context) {
        Intent intent = new Intent(context, LaunchVPN.class);
        intent.putExtra("com.example.vpnapp.shortcutProfileUUID", profileByName.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        context.startActivity(intent);
    }

    /**
     * Fallback that launches the profile saved earlier under Constants.VPN_PROFILE_NAME; it
     * returns without doing anything if none exists.
     */
    private void startVPN(Context context) {

        ProfileManager profileManager = ProfileManager.getInstance(context);
        VpnProfile profileByName = profileManager.getProfileByName(Constants.VPN_PROFILE_NAME);
        if (profileByName == null) {
            return;
        }
        Intent intent = new Intent(context, LaunchVPN.class);
        intent.putExtra("com.example.vpnapp.shortcutProfileUUID", profileByName.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        context.startActivity(intent);
    }

    /**
     * Parses the OpenVPN text into a VpnProfile, names it with the fixed profile name, then adds
     * it and saves both the profile and the profile list. Any parse or save exception makes it
     * return null.
     */
    private VpnProfile saveProfile(byte[] profileData, Context context) {
        ConfigParser cp = new ConfigParser();
        try {
            cp.parseConfig(new InputStreamReader(new ByteArrayInputStream(profileData)));
            VpnProfile vp = cp.convertProfile();
            ProfileManager vpl = ProfileManager.getInstance(context);
            vp.mName = Constants.VPN_PROFILE_NAME;
            vpl.addProfile(vp);
            vpl.saveProfile(context, vp);
            vpl.saveProfileList(context);
            Log.e("ServerListFragment", "Assigning app set");

            return vp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * nextInt(size) yields 0 to size-1; for example, with 3 servers the index is 0, 1 or 2. An
     * empty list shows a toast instead of connecting.
     */
    public void startQuickConnection() {

        if (serversDetailList.size() > 0) {

            randomGenerator = new Random();
            int randomIndex = randomGenerator.nextInt(serversDetailList.size());
            ServerDetails serverDetailsRandom = serversDetailList.get(randomIndex);
            startConnection(serverDetailsRandom);
        } else {
            Toast.makeText(getActivity(), "Server list is empty", Toast.LENGTH_LONG).show();
        }
    }

    public void gotProvisiongResponse() {
        Log.e("ServerList", "Setting recycle view");

        // Inside this runnable the thread is already the UI thread, so setRecyclerView's own
        // runOnUiThread runs at once. notifyDataSetChanged therefore reaches the adapter just
        // created.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecyclerView();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the row's views so configureRow can set text, listeners, colours and button
     * visibility without repeated lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvServerName, positionText, connectedText;
        private ImageView connectImage, disconnectImage;
        private RelativeLayout clickableRow, rowContent;
        private LinearLayout clickedRowSideLine;
        private boolean isServerSelected = false;

        public MyViewHolder(final View view) {
            super(view);
            tvServerName = view.findViewById(R.id.tv_server_name);
            positionText = view.findViewById(R.id.position_text);
            connectImage = view.findViewById(R.id.connect_button);
            disconnectImage = view.findViewById(R.id.disconnect_button);
            clickableRow = view.findViewById(R.id.clickable_row);
            connectedText = view.findViewById(R.id.connected_text);
            clickedRowSideLine = view.findViewById(R.id.clicked_row_side_line);
            rowContent = view.findViewById(R.id.row_content);
        }

        public TextView getTvServerName() {
            return tvServerName;
        }

        public TextView getPositionText() {
            return positionText;
        }

        public TextView getConnectedText() {
            return connectedText;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Holds the same list object as serversDetailList, while the click handlers in configureRow
     * index serversDetailList directly.
     */
    public class ServerListAdapterOLD extends RecyclerView.Adapter<MyViewHolder> {
        private Context mContext;
        private ArrayList<ServerDetails> list = new ArrayList<>();

        public ServerListAdapterOLD(Context context, ArrayList<ServerDetails> serverDetailsList) {
            this.mContext = context;
            this.list = serverDetailsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Every bind re-attaches the click listeners, capturing the bound position.
            final ServerDetails serverDetails = list.get(position);
            configureRow(holder, serverDetails, position);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            if (list == null)
                return 0;
            else
                return list.size();
        }

        /**
         * Sets the name and index text, attaches the three click handlers, then decides the
         * highlight and which button shows, from PrefManager state and the selection fields.
         */
        private void configureRow(final MyViewHolder holder, ServerDetails serverDetails, final int position) {
            holder.getTvServerName().setText(serverDetails.getName());
            holder.getPositionText().setText(Integer.toString(position));

            holder.connectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the connect button at once. The connection starts only if the validity
                    // period hasn't expired and the password isn't flagged invalid; otherwise a
                    // toast names the reason.
                    slideOut(holder.connectImage);
                    if (!prefManager.isValidityExpired() && !prefManager.isPasswordInvalid()) {
                        startConnection(serversDetailList.get(position));
                    } else {
                        if (prefManager.isValidityExpired()) {
                            Toast.makeText(getActivity(), "Your validity expired", Toast.LENGTH_LONG).show();

                        } else if (prefManager.isPasswordInvalid()) {
                            Toast.makeText(getActivity(), "Password has changed,please logout and login again with changed password", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Reattempt exceeded specified number", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            holder.disconnectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes false, so the state stays NOT_CONNECTED, and then tells the activity
                    // about the disconnect.
                    disconnectConnection(false);
                    ((ConnectActivity) getActivity()).disConencted(false);
                }
            });
            holder.clickableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tap row 2 first and prev and selected both become 2. Tap row 5 and
                    // prev equals selected, so only selected moves to 5. Tap row 7 and prev 2
                    // differs from selected 5, so row 2's flag is cleared, prev becomes 5 and
                    // selected becomes 7.
                    if (prevSelectedPosition == -1)
                        prevSelectedPosition = position;
                    else if (prevSelectedPosition != selectedPosition) {
                        serversDetailList.get(prevSelectedPosition).setSelected(false);
                        prevSelectedPosition = selectedPosition;
                    }
                    selectedPosition = position;
                    ServerDetails serverDetails = serversDetailList.get(position);
                    // Tapping the already selected row again toggles its flag off, which hides its
                    // buttons on redraw.
                    if (serverDetails != null && serverDetails.isSelected) {
                        serverDetails.setSelected(false);
                    } else if (serverDetails != null) {
                        serverDetails.setSelected(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            // A row is highlighted as connected only when its name equals the stored server,
            // ignoring case, and the stored state is CONNECTED.
            if (prefManager.getConnectionWithServer().equalsIgnoreCase(holder.getTvServerName().getText().toString()) &&
                    prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.CONNECTED) {
                holder.getConnectedText().setVisibility(View.VISIBLE);
                holder.clickedRowSideLine.setBackgroundColor(getResources().getColor(R.color.madeena_yellow_color));
                holder.rowContent.setBackgroundColor(getResources().getColor(R.color.madeena_edit_text_background_color));
            } else {
                holder.clickedRowSideLine.setBackgroundColor(getResources().getColor(R.color.white));
                holder.rowContent.setBackgroundColor(getResources().getColor(R.color.white));
                holder.getConnectedText().setVisibility(View.GONE);
            }
            // Only the row at selectedPosition with its flag set shows a button: disconnect if it
            // is the stored server, connect otherwise. Every other row hides both.
            if (position == selectedPosition) {
                if (serverDetails.isSelected) {
                    if (prefManager.getConnectionWithServer().equalsIgnoreCase(holder.getTvServerName().getText().toString())) {
                        slideOut(holder.connectImage);
                        slideIn(holder.disconnectImage);
                    } else {
                        slideOut(holder.disconnectImage);
                        slideIn(holder.connectImage);
                    }
                } else {
                    slideOut(holder.disconnectImage);
                    slideOut(holder.connectImage);
                }
            } else {
                slideOut(holder.disconnectImage);
                slideOut(holder.connectImage);
            }
        }


    }


}
