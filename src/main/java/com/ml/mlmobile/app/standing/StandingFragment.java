/*
 * Shows a community's standing as a ranked list of teams, with a dropdown for choosing which
 * round's standing to show. Each onResume sends two service requests: one for the rounds, answered
 * by this fragment's own onResponse/onError, and one for the classification of the round in
 * roundIdShowing, answered by an anonymous listener. The rounds reply fills a card holding a list;
 * the header text and the arrow icon both open and close that card. Picking a round stores its id
 * and asks for that round's classification again. The classification reply is sorted by points and
 * bound to a RecyclerView whose first row is a header; tapping a team row opens that team.
 */
package com.ml.mlmobile.app.standing;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.JornadaBean;
import com.ml.mlmobile.sdk.model.deporte.VerClasificacionDto;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StandingFragment extends MLFragment implements ServiceResponseListener<List<JornadaBean>> {


    RecyclerView standingList;
    StandingAdapter adapterStanding;
    RoundsAdapter adapterRounds;
    ListView roundsList;
    ImageView roundsMenuDown;
    TextView spinnerRounds;
    CardView roundsContainer;
    ComunidadBean comunidad;
    List<VerClasificacionDto> classifications;
    /**
     * The first load sends 0 as the round id. Unless some round carries id 0, the header then
     * falls back to the index 0 entry. Keeping the id in a field lets a return to the tab reload
     * the round last picked.
     */
    Long roundIdShowing = 0L;

    /**
     * Built in onResponse. Index 0 is the first entry of the service reply, and getRoundText
     * numbers the other rounds from this list's size.
     */
    List<JornadaBean> rounds;
    /**
     * Created in onCreate from the device's locale settings. It must exist before any round text
     * is built.
     */
    DateFormat dateFormat;

    /**
     * The community is stored under EXTRA_COMUNIDAD so that onCreate can read it back.
     */
    public static StandingFragment getInstance( ComunidadBean comunidadBean)
    {
        StandingFragment fragment = new StandingFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.standing);
    }

    @Override
    public int getBottomBarId() {
        return R.id.tab_standing;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.navigationLevel = NavigationHandler.FIRST_LEVEL;

        // Arguments from getInstance win over saved state. All three places use the
        // EXTRA_COMUNIDAD key and must stay in step.
        if( getArguments() != null ) {
            comunidad =(ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
        } else if( savedInstanceState!=null){
            comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
        }

        // The application context is used here, so the format does not hold on to the activity.
        dateFormat = android.text.format.DateFormat.getDateFormat(getActivity().getApplicationContext());

        ((ManagerligaApplication)getActivity().getApplication()).gaSendScreenHit(Constants.GA_STANDING);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View root = inflater.inflate(R.layout.activity_standing, container, false);

        standingList = (RecyclerView) root.findViewById(R.id.standing_list);
        LinearLayoutManager llm= new LinearLayoutManager(this.getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL );
        standingList.setLayoutManager( llm );


        spinnerRounds = (TextView) root.findViewById(R.id.spinnerRounds);
        roundsContainer = (CardView) root.findViewById(R.id.rounds_card);
        roundsList = (ListView) root.findViewById(R.id.rounds_list);
        roundsMenuDown = (ImageView) root.findViewById(R.id.rounds_menudown);

        roundsMenuDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRounds();
            }
        });

        return (root);
    }

    @Override
    public void onResume( ) {
        super.onResume();

        // Both requests go out on every resume, and their replies can arrive in either order.
        // comunidad must be set by now, from the arguments or from saved state, or getId() fails.
        ManagerligaSDK.getInstance().getCommunityService().getRounds(getActivity(), comunidad.getId(), this);
        loadClassification(roundIdShowing);

    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // Saved so that onCreate can restore the community when there are no arguments.
        outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad );

        super.onSaveInstanceState(outState);
    }

    public void loadClassification( Long idRound )
    {
        // A null reply is dropped without a message. A failed request shows a toast and leaves the
        // current list as it is.
        ManagerligaSDK.getInstance().getCommunityService().getClassification( getActivity(), comunidad.getId(),  idRound,new ServiceResponseListener<List<VerClasificacionDto>>() {
            @Override
            public void onResponse( List<VerClasificacionDto> response ) {
                if( response != null ) {
                    StandingFragment.this.classifications = response;

                    // rhs is compared with lhs, so the order is descending by points. For example,
                    // 40, 55 and 32 become 55, 40, 32. Collections.sort is stable, so teams with
                    // equal points keep the service's order. The rank shown for each row comes
                    // from this order.
                    Collections.sort( classifications, new Comparator<VerClasificacionDto>() {
                        @Override
                        public int compare( VerClasificacionDto lhs, VerClasificacionDto rhs ) {
                            return rhs.getPuntos().compareTo( lhs.getPuntos() );
                        }
                    });
                    // A new adapter is built for each reply instead of updating the old one.
                    updateClassification();
                }
            }
            @Override
            public void onError( ManagerligaException error ) {
                Toast.makeText( StandingFragment.this.getActivity(), R.string.error_server_error, Toast.LENGTH_LONG ).show();
            }
        });

    }

    @Override
    public void onResponse(List<JornadaBean> response) {
        // Once the user has left the tab the fragment has no activity to name the rounds with.
        if (!isAdded()) return;
        if (response != null) {
            List<JornadaBean> allrounds = response;
            rounds = new ArrayList<>();
            // The reply must hold at least one round; remove(0) on an empty list throws. Removing
            // the first entry makes it rounds[0] and leaves allrounds holding only the rest.
            rounds.add(allrounds.remove(0) );

            if( comunidad.isPublica() ) {
                boolean roundsLoaded = false;
                // For each i the window starts at 1-based position cycle*i+1, so i = 0, 1, 2 give
                // 1, 11, 21. The first window for which the count of remaining rounds lies between
                // startCycle minus PUBLIC_ROUNDS_PAUSE and startCycle plus PUBLIC_ROUNDS_LEAGUE
                // (exclusive) is used.
                int cycle = 10;
                for( int i=0; !roundsLoaded; i++ ) {
                    int startCycle= cycle*i+1;
                    if( startCycle-Constants.PUBLIC_ROUNDS_PAUSE <= allrounds.size() && allrounds.size()<startCycle+Constants.PUBLIC_ROUNDS_LEAGUE ) {
                        int roundIndex = 1;
                        // This copies at most PUBLIC_ROUNDS_LEAGUE - 1 rounds, starting at the
                        // 1-based position startCycle and stopping at the end of the list. With
                        // startCycle 11, allrounds.get(10) is placed at rounds index 1. Because
                        // roundIndex begins at 1 and rises each time, every add puts the round at
                        // the end of the list.
                        for (int j = startCycle; j < startCycle + Constants.PUBLIC_ROUNDS_LEAGUE - 1 && j <= allrounds.size(); j++, roundIndex++) {
                            rounds.add(roundIndex, allrounds.get(j - 1));
                        }
                        roundsLoaded = true;
                    }
                }
            } else {
                // Private communities keep every round, in the order the service sent them.
                rounds.addAll(allrounds);
            }

            // The header names the round showing, the index 0 entry until another is picked.
            int showing = 0;
            for (int i = 0; i < rounds.size(); i++) {
                // If several rounds match, the last one found wins.
                if (roundIdShowing.equals(rounds.get(i).getId())) showing = i;
            }
            spinnerRounds.setText(getRoundText( rounds.get(showing), showing ));

            // The layout id passed here is not used to draw rows; RoundsAdapter inflates
            // round_spinner_item itself.
            adapterRounds = new RoundsAdapter( getActivity(), android.R.layout.simple_spinner_item, rounds );
            roundsList.setAdapter(adapterRounds);

            roundsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JornadaBean round = adapterRounds.getItem(position);
                    // A pick only does something when its id differs from the round showing. It
                    // then closes the card, resets the arrow icon to match, and reloads the
                    // classification.
                    if( roundIdShowing != round.getId() )
                    {
                        roundIdShowing = round.getId();
                        spinnerRounds.setText(getRoundText( round, position ));
                        roundsContainer.setVisibility( View.GONE );
                        roundsMenuDown.setImageResource( R.drawable.ic_menu_down );
                        loadClassification(roundIdShowing);
                    }
                }
            });

            // The header text only opens the card once rounds have arrived. The arrow's listener
            // is set earlier, in onCreateView.
            spinnerRounds.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleRounds();
                }
            });
        } else {
            // A null rounds reply leaves the header and the round list unfilled.
            Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The card's visibility and the arrow icon are flipped together, so the icon always points the
     * way the card will move next.
     */
    public void toggleRounds() {
        if( roundsContainer.getVisibility() == View.VISIBLE ) {
            roundsContainer.setVisibility(View.GONE);
            roundsMenuDown.setImageResource(R.drawable.ic_menu_down);
        } else {
            roundsContainer.setVisibility(View.VISIBLE);
            roundsMenuDown.setImageResource(R.drawable.ic_menu_up);
        }
    }

    /**
     * super receives no list, so ArrayAdapter's own storage stays empty. The getCount and getItem
     * overrides below are what make the rows come from the list passed in; without them the list
     * would show nothing.
     */
    public class RoundsAdapter extends ArrayAdapter<JornadaBean> {

        List<JornadaBean> rounds;

        public RoundsAdapter(Context ctx, int txtViewResourceId, List<JornadaBean> objects) {
            super(ctx, txtViewResourceId  );
            this.rounds = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JornadaBean round = getItem(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.round_spinner_item, null);
            // Passing the position lets index 0 read as the general standing.
            String roundDisplay = getRoundText( round, position );
            ((TextView) view.findViewById(R.id.spinner_item)).setText(roundDisplay);

            return view;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            JornadaBean round = getItem(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.round_spinner_item, null);
            String roundDisplay = getRoundText( round, position );

            ((TextView) view.findViewById(R.id.spinner_item)).setText( roundDisplay);
            return view;
        }
       @Override
        public int getCount() {
           return rounds.size();
       }
        @Override
        public JornadaBean getItem(int i)  {
                               return rounds.get(i);
                                       }

             @Override
              public long getItemId(int i)     { return  i; }

    }

    /**
     * A position of 0 or less gives the general standing. Any other position gives round number
     * rounds.size() - position followed by the round's date. For example, with 6 entries, position
     * 1 reads as round 5 and position 5 as round 1, so the numbers count down the list. This needs
     * an attached activity.
     */
    public String getRoundText(JornadaBean round, int position )
    {
        String roundDisplay;
        if( position <= 0 ) {
            roundDisplay =  getActivity().getString(R.string.general_standing);
        } else {
            roundDisplay = getActivity().getString(R.string.standing_round) + " " + (rounds.size() - position) + ". " + dateFormat.format(round.getFecha() );
        }
        return roundDisplay;
    }

    public void updateClassification() {
        // The flag chooses which colouring rule onBindViewHolder applies.
        adapterStanding = new StandingAdapter( classifications, comunidad.isPublica() );
        standingList.setAdapter( adapterStanding );
    }


    /**
     * Holds the row's views, looked up once when the holder is created, so binding only sets their
     * content.
     */
    public static class StandingViewHolder extends RecyclerView.ViewHolder {

        TextView teamPosition;
        TextView teamName;
        TextView teamOwner;
        TextView teamPoints;
        View standingIndicator;

        public StandingViewHolder(View itemView) {

            super(itemView);

            teamPosition = (TextView) itemView.findViewById(R.id.standing_position);
            teamName = (TextView) itemView.findViewById(R.id.standing_name);
            teamOwner = (TextView) itemView.findViewById(R.id.standing_owner);
            teamPoints = (TextView) itemView.findViewById(R.id.standing_points);
            standingIndicator = itemView.findViewById(R.id.standing_indicator);
        }

    }

    /**
     * The header row binds no data; it only fills adapter position 0.
     */
    public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {


        public RecyclerHeaderViewHolder( View itemView) {

            super(itemView);
        }

    }

    /**
     * Adapter position 0 is the header, and position p shows entry p - 1, so the count is one more
     * than the number of entries. The adapter is also the click listener for every team card.
     */
    public class StandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
    {
        private static final int TYPE_ITEM = 1;


        private static final int TYPE_HEADER = 2;


        boolean publicCommunity = false;
        List<VerClasificacionDto> clasificacionDtos;

        public StandingAdapter( List<VerClasificacionDto> clasificacionDtos, boolean publicCommunity)
        {
            super();


            this.clasificacionDtos = clasificacionDtos;
            this.publicCommunity = publicCommunity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder;

            if (viewType == TYPE_ITEM) {


                View view = LayoutInflater.from(StandingFragment.this.getActivity()).inflate(R.layout.standing_card, parent, false);


                view.setOnClickListener( this );

                holder = new StandingViewHolder(view);

            } else if (viewType == TYPE_HEADER) {

                View view = LayoutInflater.from(StandingFragment.this.getActivity()).inflate(R.layout.recycler_header, parent, false);
                view.setOnClickListener(null);
                holder = new RecyclerHeaderViewHolder(view);

            } else {
                // getItemViewType only returns the two known types, so this branch is reached only
                // if those types change.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types    correctly");
            }

            return holder;


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

            if (!isPositionHeader(position)) {
                StandingViewHolder holder = (StandingViewHolder) viewholder;
                VerClasificacionDto clasificacionDto = clasificacionDtos.get(position -1 );

                // The rank shown is the adapter position, which after sorting is the team's place.
                // Teams with equal points still get distinct ranks.
                holder.teamPosition.setText("" + position);
                holder.teamName.setText(clasificacionDto.getNombreEquipo());
                holder.teamOwner.setText(clasificacionDto.getNombreUsuario());
                // Points are shown with no decimals, using the default locale. For example, 42.6
                // shows as 43 Pts.
                holder.teamPoints.setText(String.format("%.0f", clasificacionDto.getPuntos()) + " Pts.");



                // Every branch sets a background, so a recycled row never keeps the colour from
                // its last use. In a public community, first place is accented and the last two
                // entries are red. With 10 entries the item count is 11, so positions 10 and 9 are
                // red. First place is checked first, so it stays accented even when it is also
                // among the last two. In other communities, positions 1 to 8 are accented.
                if( publicCommunity ) {
                    if (position == 1) {
                        holder.standingIndicator.setBackgroundResource(R.color.accent);
                    } else if (isDescendingPosition(position)) {
                        holder.standingIndicator.setBackgroundResource(android.R.color.holo_red_dark);
                    } else {
                        holder.standingIndicator.setBackgroundResource(android.R.color.transparent);
                    }
                } else {
                    if( position < 9 )  {
                        holder.standingIndicator.setBackgroundResource(R.color.accent);
                    } else {
                        holder.standingIndicator.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }
        }

        /**
         * getItemCount includes the header, so count - 1 and count - 2 are the last two team rows.
         */
        private boolean isDescendingPosition( int position )
        {
            boolean descendingPosition = false;
            if( position == getItemCount() -1 || position == getItemCount() -2 ) {
                descendingPosition = true;
            }

            return descendingPosition;
        }
        public int getBasicItemCount(){
            // A null list counts as zero entries, which leaves only the header row.
            return clasificacionDtos == null ? 0 : clasificacionDtos.size();
        }

        @Override
        public int getItemCount() {
            return getBasicItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        @Override
        public void onClick(View v) {

            // The header's listener was cleared in onCreateView, so only team cards reach this
            // method.
            int position = standingList.getChildPosition(v);
            // A card tapped while the list lays itself out again has no position yet.
            if (position == RecyclerView.NO_POSITION) return;

            // position 0 is the header, entries start at 1
            VerClasificacionDto standingEntry = clasificacionDtos.get( position-1 );

            Bundle extra = new Bundle();
            // The team id is unboxed into a long extra.
            extra.putLong(Constants.EXTRA_TEAM_ID, standingEntry.getIdEquipo());
            extra.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad );

            // Opens the team with the team id and the community, under the same
            // EXTRA_COMUNIDAD key this fragment reads.
            NavigationHandler.getInstance().navigateTo(StandingFragment.this.getActivity(), NavigationHandler.TEAM, extra);


        }
    }

    @Override
    public void onError(ManagerligaException error) {
        Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
    }
}
