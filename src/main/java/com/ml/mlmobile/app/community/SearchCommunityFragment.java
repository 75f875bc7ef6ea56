/*
 * Lists communities matching a text filter and lets the user join one. onCreateView starts two
 * independent requests. One is a search by the filter from the arguments, if there is one, and the
 * fragment answers it as its own listener. The other fetches the user's own communities, whose ids
 * mark cards as already joined. Both responses refresh one adapter that shares the listCommunities
 * list, and the search icon reissues the search. Joining a card opens a confirm dialog or a
 * password prompt, then joinCommunity posts the request and navigates home on "OK".
 */
package com.ml.mlmobile.app.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for every search request, both the one from the arguments and those from
 * the search icon.
 */
public class SearchCommunityFragment extends MLFragment implements ServiceResponseListener<ArrayList<ComunidadBean>>{

    /**
     * Starts as the argument value, then is replaced by the text box content on each search tap.
     */
    String filter=null;
    /**
     * The same list object the adapter holds. onResponse clears and refills it in place, so the
     * adapter sees the new rows without being replaced.
     */
    ArrayList<ComunidadBean> listCommunities = new ArrayList<>();
    /**
     * Filled once, when the membership request answers; onBindViewHolder checks it for each card.
     */
    ArrayList<Long> userCommunitiesId = new ArrayList<>();

    ProgressBar progressBar;
    TextView errorInfo;
    EditText mFilter;
    ImageView mSearch;

    CommunityAdapter adapter;
    RecyclerView cardList;

    public static String FILTER = "filter";
    /**
     * Set only by the search icon; the search started from the arguments does not set it.
     */
    private boolean searching = false;

    public SearchCommunityFragment() {
    }

    /**
     * A null filter means no search runs when the view is created; only the membership request is
     * sent.
     */
    public static SearchCommunityFragment newInstance(String filter) {
        SearchCommunityFragment fragment = new SearchCommunityFragment();
        Bundle args = new Bundle();
        args.putString(FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filter = getArguments().getString(FILTER);

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                     final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_search_community, container, false);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        errorInfo = (TextView) root.findViewById(R.id.error_info);
        mFilter=(EditText)root.findViewById(R.id.filter);
        mSearch=(ImageView)root.findViewById(R.id.search);
        cardList = (RecyclerView) root.findViewById(R.id.community_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(llm);

        // Receives listCommunities by reference, so later changes to that list show after
        // notifyDataSetChanged.
        adapter = new CommunityAdapter(listCommunities);
        cardList.setAdapter(adapter);

        if(filter!=null) {
            ManagerligaSDK.getInstance().getCommunityService().getCommunitiesBy(getActivity(), filter, this);
            progressBar.setVisibility(View.VISIBLE);
        }

        // The order of this answer and the search answer is not fixed. Calling showCommunities
        // here rebinds cards that were drawn before the ids arrived, so they switch to "joined".
        ManagerligaSDK.getInstance().getCommunityService().getCommunities(getActivity(), new ServiceResponseListener<List<ComunidadUsuarioBean>>() {
            @Override
            public void onResponse(List<ComunidadUsuarioBean> response) {

                if(response!=null) {
                    for (ComunidadUsuarioBean comUser : response) {
                        userCommunitiesId.add(comUser.getComunidad().getId());
                    }
                }
                showCommunities();
            }

            @Override
            public void onError(ManagerligaException e) {
                // Hides the progress bar even if a search is still running, and shows the server
                // error text.
                progressBar.setVisibility(View.GONE);
                errorInfo.setText(R.string.error_server_error);
                errorInfo.setVisibility(View.VISIBLE);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reads the box on every tap; an empty box leaves filter empty and the condition
                // below sends nothing.
                filter = mFilter.getText().toString();
                // Example: a tap with "liga" while a search is in progress is ignored until
                // onResponse or onError clears the flag.
                if(!searching && filter!=null && !filter.isEmpty()){
                    searching = true;
                    ManagerligaSDK.getInstance().getCommunityService().getCommunitiesBy(getActivity(), filter, SearchCommunityFragment.this);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });

        return root;
    }

    /**
     * Handles both kinds of search. The error text is hidden first, then shown again with the
     * no-communities message if the answer is null or empty.
     */
    @Override
    public void onResponse(ArrayList<ComunidadBean> response) {

        searching = false;
        progressBar.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);

        // On an empty answer the previous results are not cleared, so earlier cards stay on screen
        // under the message.
        if(response!=null && response.size()>0) {
            listCommunities.clear();
            listCommunities.addAll(response);
            showCommunities();
        } else {
            errorInfo.setText(R.string.no_communities);
            errorInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(ManagerligaException e) {
        searching = false;
        progressBar.setVisibility(View.GONE);
        errorInfo.setText(R.string.error_server_error);
        errorInfo.setVisibility(View.VISIBLE);
    }


    /**
     * Rebinds every row from listCommunities and userCommunitiesId.
     */
    private void showCommunities() {
        adapter.notifyDataSetChanged();
    }


    /**
     * password is null for communities without one; otherwise it is the text typed in the prompt.
     * Only "OK" navigates home.
     */
    private void joinCommunity(String password, Long communityId) {
        ManagerligaSDK.getInstance().getCommunityService().postJoinCommunity(getActivity(), communityId, password, new ServiceResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                // A null answer and each of the three KO codes show the same generic error toast;
                // any other non-OK string changes nothing on screen.
                if(response != null) {
                    if (response.equals("OK")) {
                        NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.HOME);
                    } else {
                        if(response.equals("KO_ALREADY_JOINED")){
                            //TODO LANG
                            Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();

                        }
                        if(response.equals("KO_PWD")){
                            //TODO LANG
                            Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();

                        }
                        if(response.equals("KO_SERVER_ERROR")){
                            //TODO LANG
                            Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();

                        }

                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(ManagerligaException e) {
                Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.SECOND_LEVEL;
    }


    @Override
    public String getTitle() {
        return getString(R.string.join_community);
    }

    @Override
    public int getBottomBarId() {
        return -1;
    }


    /**
     * Holds the views of one community card so that binding does not repeat the lookups.
     */
    public static class CommunityViewHolder extends RecyclerView.ViewHolder {

        TextView name, text, salaries, numPlayers, numPlayersLabel, numPlayersTeam, numPlayersTeamLabel, communityMode, communityPublicPrivate;
        Button joinCommunity;
        ImageView icon;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.community_name);
            text = (TextView) itemView.findViewById(R.id.community_text);
            salaries = (TextView) itemView.findViewById(R.id.community_salaries);
            numPlayers = (TextView) itemView.findViewById(R.id.community_num_players);
            numPlayersLabel = (TextView) itemView.findViewById(R.id.community_num_players_label);
            numPlayersTeam = (TextView) itemView.findViewById(R.id.community_players_team);
            numPlayersTeamLabel = (TextView) itemView.findViewById(R.id.community_players_team_label);
            communityMode = (TextView) itemView.findViewById(R.id.community_mode);
            communityPublicPrivate = (TextView) itemView.findViewById(R.id.community_is_public);
            joinCommunity = (Button)itemView.findViewById(R.id.join_community);
            icon = (ImageView) itemView.findViewById(R.id.community_sport_icon);

        }
    }


    /**
     * Binds ComunidadBean entries from the shared list to cards and wires each card's join button.
     */
    public class CommunityAdapter extends RecyclerView.Adapter<CommunityViewHolder> implements View.OnClickListener {

        private List<ComunidadBean> communities;

        public CommunityAdapter(List<ComunidadBean> communities) {
            this.communities = communities;
        }

        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.community_search_card, viewGroup, false);
            view.setOnClickListener(this);
            return new CommunityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommunityViewHolder communityHolder, int i) {

            // Final so the join button's click listener and the dialog callbacks can reach this
            // row's community.
            final ComunidadBean community = communities.get(i);
            communityHolder.name.setText(community.getNombre());
            communityHolder.text.setText(community.getTexto());
            communityHolder.numPlayersTeam.setText(""+community.getNumJugadoresEquipo());
            // String.valueOf turns the count into text; passing a plain int would select the
            // setText(int) overload, which looks the value up as a string resource.
            communityHolder.numPlayers.setText(String.valueOf(community.getNumUsuarios()));

            // Only "0" and "1" get a label; any other value clears the text so a recycled card
            // does not keep the old mode.
            if(community.getJugadores().equals("0")) {
                communityHolder.communityMode.setText(R.string.community_mode_no_players);
            } else if(community.getJugadores().equals("1")){
                communityHolder.communityMode.setText(R.string.community_mode_players);
            } else{
                //TODO LANG
                communityHolder.communityMode.setText("");
            }

            if(community.isPublica()) {
                communityHolder.communityPublicPrivate.setText(R.string.community_public);
            } else {
                communityHolder.communityPublicPrivate.setText(R.string.community_private);
            }

            if(community.isSueldos()) {
                communityHolder.salaries.setText(R.string.community_with_salaries);
            } else {
                communityHolder.salaries.setText(R.string.community_without_salaries);
            }

            // Only type ids 1 and 3 set an icon here. For other ids the ImageView is left empty,
            // not with the icon of the community the recycled card showed before.
            communityHolder.icon.setImageDrawable(null);
            if(community.getTipoDeporte().getId().equals(1L)) {
                communityHolder.icon.setImageResource(R.drawable.lfp_transparent);
            }

            if(community.getTipoDeporte().getId().equals(3L)) {
                communityHolder.icon.setImageResource(R.drawable.champions_transparent);
            }



            // Holders are recycled, so the listener is cleared here; otherwise a card reused from
            // a not-joined community would keep that community's join action.
            if(userCommunitiesId.contains(community.getId())){
                communityHolder.joinCommunity.setOnClickListener(null);
                communityHolder.joinCommunity.setTextColor(getResources().getColor(R.color.primary_light));
                communityHolder.joinCommunity.setText(R.string.joined_to_community);
            }else {
                // Sets the text and color again for the same reason, because a recycled holder may
                // still show the joined style.
                communityHolder.joinCommunity.setText(R.string.join_community);
                communityHolder.joinCommunity.setTextColor(getResources().getColor(R.color.primary));
                communityHolder.joinCommunity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // With no password on the bean, a plain confirm dialog is shown; otherwise
                        // a dialog with a masked text field asks for the password.
                        if (community.getPassword() == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            //TODO LANG
                            builder.setTitle(R.string.ask_join_community)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // No password is sent for a community without one.
                                            joinCommunity(null, community.getId());
                                        }
                                    });
                            builder.show();
                        } else {

                            final EditText input = new EditText(getActivity());
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            //TODO LANG
                            builder.setTitle(R.string.enter_password)
                                    .setView(input)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // The typed text is sent as it is, even when empty;
                                            // the server's answer decides the outcome.
                                            String password = String.valueOf(input.getText());
                                            joinCommunity(password, community.getId());
                                        }
                                    })
                            ;
                            builder.show();
                        }
                    } // onClick
                });

            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared listCommunities list, so its size changes as soon as onResponse
            // refills it.
            return communities.size();
        }

        @Override
        public void onClick(View v) {
        }
    }


}
