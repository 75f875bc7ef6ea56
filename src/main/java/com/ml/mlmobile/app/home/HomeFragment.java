/*
 * Root page that lists the user's communities as cards. On every resume it asks the community
 * service for them and receives the result itself. onResponse rebuilds the list that the adapter
 * wraps, stores it in the settings, and toggles an empty message. The floating button opens
 * CommunityActivity directly, and a submitted search opens it with the query. Logout clears the
 * token and returns to the splash screen. Tapping a card selects that community and opens its
 * news.
 */
package com.ml.mlmobile.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.activities.CommunityActivity;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for getCommunities, so onResponse and onError below receive the
 * list request's result.
 */
public class HomeFragment extends MLFragment implements ServiceResponseListener<List<ComunidadUsuarioBean>> {

    FloatingActionButton create;
    TextView noCommunities;
    private RecyclerView cardList;
    CommunityAdapter adapter;
    /**
     * The adapter wraps this same instance. onResponse changes it in place and then notifies the
     * adapter, so reassigning the field would leave the adapter showing a stale list.
     */
    ArrayList<ComunidadBean> listCommunities = new ArrayList<>();

    public HomeFragment() {
    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.ROOT_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.communities);
    }

    @Override
    public int getBottomBarId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_home, container, false);
        // Without this, onCreateOptionsMenu is never called and neither search nor logout appear.
        setHasOptionsMenu(true);
        noCommunities = (TextView)root.findViewById(R.id.no_communities);
        cardList = (RecyclerView) root.findViewById(R.id.community_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(llm);
        create = (FloatingActionButton)root.findViewById(R.id.create_community);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CommunityActivity with no search filter, unlike a submitted query below.
                startActivity(new Intent(getActivity(), CommunityActivity.class));
            }
        });
        adapter = new CommunityAdapter(listCommunities);
        cardList.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the cards after returning from CommunityActivity or
        // elsewhere.
        ManagerligaSDK.getInstance().getCommunityService().getCommunities(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Only submission acts; onQueryTextChange returns false, so typing does nothing here and
        // the SearchView keeps its default handling.
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle bundle = new Bundle();
                // The query goes under EXTRA_SEARCH_FILTER for CommunityActivity to read.
                bundle.putString(Constants.EXTRA_SEARCH_FILTER, query);
                startActivity(new Intent(getActivity(), CommunityActivity.class).putExtras(bundle));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_logout:
                // Both outcomes clear the token and navigate to the splash screen with the same
                // bundle, so logout completes locally even when the server call fails.
                ManagerligaSDK.getInstance().getLoginService().signout(getActivity(), new ServiceResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ManagerligaSDK.getInstance().getAuthHandler().setToken(getActivity(), null);
                        Bundle bundleBack = new Bundle();
                        bundleBack.putBoolean(Constants.ANIMATION_TRANSITION, false);
                        NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.SPLASH, bundleBack);
                    }

                    @Override
                    public void onError(ManagerligaException e) {
                        ManagerligaSDK.getInstance().getAuthHandler().setToken(getActivity(), null);
                        Bundle bundleBack = new Bundle();
                        bundleBack.putBoolean(Constants.ANIMATION_TRANSITION, false);
                        NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.SPLASH, bundleBack);
                    }
                });
                return true;
            default:
                // Items other than logout are left to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(List<ComunidadUsuarioBean> response) {
        // Cleared before refilling so each response replaces the cards instead of appending.
        // Entries that are null or have no community are skipped: three entries with one lacking a
        // community give two cards.
        listCommunities.clear();
        for(ComunidadUsuarioBean communityUser : response){
            if(communityUser==null || communityUser.getComunidad()==null){
                continue;
            }
            listCommunities.add(communityUser.getComunidad());
        }

        // Stores the filtered list, not the raw response.
        SettingsHandler.setActualCommunities(getActivity(), listCommunities);

        // The empty message shows only when nothing survived the filter.
        if(listCommunities.size()==0){
            noCommunities.setVisibility(View.VISIBLE);
        }else{
            noCommunities.setVisibility(View.GONE);
        }

        // Notified after the settings are written, so the cards and the stored list match.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ManagerligaException e) {
        // The list is left untouched, so cards from an earlier response stay visible beneath the
        // message.
        noCommunities.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the card's view lookups so binding does not search the layout again.
     */
    public static class CommunityViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView text;
        TextView communityMode;
        TextView communityPublicPrivate;
        TextView salaries;
        TextView numPlayersLabel;
        TextView numPlayersTeam;
        TextView numPlayersTeamLabel;
        ImageView icon;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.community_name);
            text = (TextView)itemView.findViewById(R.id.community_text);
            salaries = (TextView)itemView.findViewById(R.id.community_salaries);
            numPlayersLabel = (TextView)itemView.findViewById(R.id.community_num_players_label);
            numPlayersTeam = (TextView)itemView.findViewById(R.id.community_players_team);
            numPlayersTeamLabel = (TextView)itemView.findViewById(R.id.community_players_team_label);
            communityMode = (TextView)itemView.findViewById(R.id.community_mode);
            communityPublicPrivate = (TextView)itemView.findViewById(R.id.community_is_public);
            icon = (ImageView) itemView.findViewById(R.id.community_sport_icon);
        }
    }

    /**
     * Inner, not static, because onClick needs the fragment's cardList and activity. One instance
     * listens for clicks on every card.
     */
    public class CommunityAdapter extends RecyclerView.Adapter<CommunityViewHolder> implements View.OnClickListener {
        private List<ComunidadBean> communities;

        public CommunityAdapter(List<ComunidadBean> communities) {
            this.communities = communities;
        }

        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.community_card, parent, false);
            // The adapter listens on each card and resolves the position only when a card is
            // clicked, so recycled cards still map to their current community.
            view.setOnClickListener(this);
            return new CommunityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommunityViewHolder holder, int position) {
            ComunidadBean community = communities.get(position);
            holder.name.setText(community.getNombre());
            // A null or empty text hides the line. Setting it visible in the other branch matters
            // because a recycled card may have been hidden for an earlier community.
            if(community.getTexto()==null || (community.getTexto()!=null && community.getTexto().equals(""))){
                holder.text.setVisibility(View.GONE);
            }else{
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(community.getTexto());
            }
            // Appending "" turns the number into a String. If it were an int, setText would treat
            // it as a resource id.
            holder.numPlayersTeam.setText(community.getNumJugadoresEquipo()+"");
            // The player-mode string only knows "0" and "1"; any other value shows an empty label
            // instead of text left from a recycled card.
            if(community.getJugadores().equals("0")){
                holder.communityMode.setText(R.string.community_mode_no_players);
            }else if(community.getJugadores().equals("1")){
                holder.communityMode.setText(R.string.community_mode_players);
            }else{
                holder.communityMode.setText("");
            }
            // Both branches set text, so a recycled card never keeps the previous community's
            // public or private label.
            if(community.isPublica()){
                holder.communityPublicPrivate.setText(R.string.community_public);
            }else{
                holder.communityPublicPrivate.setText(R.string.community_private);
            }
            if(community.isSueldos()){
                holder.salaries.setText(R.string.community_with_salaries);
            }else{
                holder.salaries.setText(R.string.community_without_salaries);
            }
            // Long literals are required, because comparing a Long with an Integer through equals
            // never matches. Ids other than 1 and 3 leave the icon empty, not the one of the
            // community the recycled card showed before.
            holder.icon.setImageDrawable(null);
            if(community.getTipoDeporte().getId().equals(1l)){
                holder.icon.setImageResource(R.drawable.lfp_transparent);
            }
            if(community.getTipoDeporte().getId().equals(3l)){
                holder.icon.setImageResource(R.drawable.champions_transparent);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows onResponse's changes once it has
            // notified.
            return communities.size();
        }

        @Override
        public void onClick(View v) {
            // Maps the clicked card back to its adapter position, makes that community the current
            // one (stored, and in the drawer activity that the bottom bar reads) and opens its news,
            // as a drawer community item does.
            int position = cardList.getChildPosition(v);
            // A card tapped while the list lays itself out again has no position yet.
            if (position == RecyclerView.NO_POSITION) return;
            ComunidadBean comunidadBean = communities.get(position);
            SettingsHandler.setActualCommunity(getActivity(), comunidadBean);
            ((MLDrawerActivity) getActivity()).comunidadBean = comunidadBean;
            Bundle extras = new Bundle();
            extras.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);
            extras.putBoolean(Constants.EXTRA_CHANGE_COMMUNITY, true);
            NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.NEWS, extras);
        }
    }
}
