/*
 * Shows a community's transfer market as a list, lets the user set a bid on each player and sends
 * all bids at once. onResume starts three requests: the market listings arrive in onResponse, the
 * team's money fills the header label, and the squad arrives separately. updateShowingList
 * rebuilds the visible rows from jugadoresAll, filtered by positionsToShow, and only once both
 * squad and market are loaded. The row dialogs write bids straight onto the listing objects, so
 * the send button posts jugadoresAll with every bid, including those on players the filter hides.
 * MarketAdapter keeps a header row at position 0, and HidingScrollListener slides the header bar
 * away while scrolling.
 */
package com.ml.mlmobile.app.buy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.ImagesUtils;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.NumberTextWatcher;
import com.ml.mlmobile.app.utils.SoccerUtils;
import com.ml.mlmobile.app.utils.Utils;
import com.ml.mlmobile.app.views.PlayerDialogFragment;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.EquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.MercadoFichajesDto;
import com.ml.mlmobile.sdk.service.ImageResponseListener;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment which will show the players on market so the user should make their bids for them
 */

public class BuyFragment extends MLFragment implements ServiceResponseListener<List<MercadoFichajesDto>> {

    ProgressBar progressBar;
    RecyclerView playersBuyList;
    MarketAdapter adapter;
    ImageView sendBids, filterPlayers;
    TextView availableMoney;
    RelativeLayout buyPlayersHeader;
    ComunidadBean comunidad;
    EquipoBean equipo;
    NumberFormat nf;
    /**
     * Rows currently shown. The adapter holds this same list object, so updateShowingList refills
     * it in place.
     */
    List<MercadoFichajesDto> jugadoresShowing = new ArrayList<>();
    /**
     * Every listing from the last market response, kept across filter changes. The DTOs in it
     * carry the bids entered in the rows, and the send button posts this list.
     */
    List<MercadoFichajesDto> jugadoresAll = new ArrayList<>();
    /**
     * Null until the squad request succeeds, and set back to null when it fails. Both
     * updateShowingList and alreadyInTeam check for null.
     */
    List<JugadorEquipoBean> teamPlayers;
    /**
     * Position codes the filter lets through, compared with SoccerUtils.getIntPosition of each
     * listing. Each code is also the index of its checkbox in the filter dialog.
     */
    ArrayList<Integer> positionsToShow = new ArrayList<>();
    /**
     * Set while a bid post is in flight, so taps on the send button do nothing until one of the
     * post callbacks clears it.
     */
    boolean sendingBids = false;


    /**
     * Stores the community in the arguments bundle, which onCreate reads back. Every request below
     * needs it, since each one passes comunidad.getId().
     */
    public static BuyFragment getInstance(ComunidadBean comunidadBean) {
        BuyFragment buyFragment = new BuyFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);
        buyFragment.setArguments(args);

        return buyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority. The saved state is only read when the fragment was created
        // without arguments.
        if (getArguments() != null) {
            comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
        } else if (savedInstanceState != null) {
            comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
        }

        // The adapter is created once here and bound to jugadoresShowing, so views rebuilt by
        // onCreateView reuse it along with its list.
        adapter = new MarketAdapter(jugadoresShowing);
        // All five position codes start selected, so the first load shows every listing.
        positionsToShow.add(0);
        positionsToShow.add(1);
        positionsToShow.add(2);
        positionsToShow.add(3);
        positionsToShow.add(4);

        // One locale formatter serves the money label, the row prices and the parsing of typed
        // bids, so display and input share the same grouping and decimal marks.
        nf = NumberFormat.getInstance(getResources().getConfiguration().locale);

        ((ManagerligaApplication) getActivity().getApplication()).gaSendScreenHit(Constants.GA_BUY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_buy, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        playersBuyList = (RecyclerView) view.findViewById(R.id.players_buy_list);
        sendBids = (ImageView) view.findViewById(R.id.buy_send_bids);
        filterPlayers = (ImageView) view.findViewById(R.id.buy_filter);
        availableMoney = (TextView) view.findViewById(R.id.available_money);
        buyPlayersHeader = (RelativeLayout) view.findViewById(R.id.buy_players_header);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        playersBuyList.setLayoutManager(llm);
        playersBuyList.setAdapter(adapter);

        filterPlayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        sendBids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sendingBids) {
                    sendingBids = true;
                    progressBar.setVisibility(View.VISIBLE);
                    // Posts jugadoresAll rather than the filtered rows, so bids on players hidden
                    // by the position filter are sent too. The cast holds because the field was
                    // created as an ArrayList and is only cleared and refilled afterwards.
                    ManagerligaSDK.getInstance().getMarketService().postBids(getActivity(), comunidad.getId(), (ArrayList<MercadoFichajesDto>) jugadoresAll, new ServiceResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // "OK" is matched ignoring case. "1" and "2" map to the money and
                            // squad-limit messages. Any other text counts as not sent. The toast
                            // takes the view's context: once the user has left the market,
                            // getActivity() is null.
                            if (response.equalsIgnoreCase("OK")) {
                                Toast.makeText(progressBar.getContext(), R.string.bids_send, Toast.LENGTH_LONG).show();
                            } else if (response.equals("1")) {
                                Toast.makeText(progressBar.getContext(), R.string.not_enough_money, Toast.LENGTH_LONG).show();
                            } else if (response.equals("2")) {
                                Toast.makeText(progressBar.getContext(), R.string.max_players_reached, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(progressBar.getContext(), R.string.bids_not_send, Toast.LENGTH_LONG).show();
                            }

                            progressBar.setVisibility(View.GONE);
                            sendingBids = false;
                        }

                        @Override
                        public void onError(ManagerligaException ex) {
                            // A failed post also clears the flag, so the user can tap send again.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                            sendingBids = false;
                        }
                    });
                }
            }
        });

        // Slides the header bar out of view when scrolling down the list and back in when
        // scrolling up.
        playersBuyList.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This spinner is hidden by updateShowingList once market and squad are both loaded, by
        // onResponse for an empty market, or when the market or squad request fails.
        progressBar.setVisibility(View.VISIBLE);

        // This fragment is the market listener, so the listings arrive in onResponse below. The
        // three requests may answer in any order.
        ManagerligaSDK.getInstance().getMarketService().getMarket(getActivity(), comunidad.getId(), this);

        ManagerligaSDK.getInstance().getCommunityService().getTeam(getActivity(), comunidad.getId(), new ServiceResponseListener<EquipoBean>() {
            @Override
            public void onResponse(EquipoBean response) {
                if (response != null) {
                    equipo = response;
                    // Only a non-null team updates the label. The total is formatted with nf and
                    // suffixed with " €", e.g. 1500000 shows as "1.500.000 €" in a locale that
                    // groups digits with dots.
                    availableMoney.setText(nf.format(equipo.getEconomia().getTotal()) + " €");
                }
            }

            @Override
            public void onError(ManagerligaException e) {
                // A failed team request leaves the money label as it was and doesn't touch the
                // spinner, which the market and squad requests control.
                Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
            }
        });

        ManagerligaSDK.getInstance().getCommunityService().getTeamPlayers(getActivity(), comunidad.getId(), new ServiceResponseListener<List<JugadorEquipoBean>>() {
            @Override
            public void onResponse(List<JugadorEquipoBean> playersBean) {
                teamPlayers = playersBean;
                // If the market hasn't arrived yet, this builds nothing, and the market response
                // builds the rows later.
                updateShowingList();
            }

            @Override
            public void onError(ManagerligaException e) {
                // A null squad stops updateShowingList from building rows and makes alreadyInTeam
                // return false, so the spinner is hidden here.
                teamPlayers = null;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), R.string.error_server_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showFilterDialog() {

        // Cancel puts this selection back.
        final ArrayList<Integer> positionsBefore = new ArrayList<>(positionsToShow);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The checked flags are read from positionsToShow each time the dialog opens, with item i
        // of buy_filter_options matching position code i.
        builder.setTitle(R.string.buy_filter_title).setMultiChoiceItems(R.array.buy_filter_options, new boolean[]{
                positionsToShow.contains(0),
                positionsToShow.contains(1),
                positionsToShow.contains(2),
                positionsToShow.contains(3),
                positionsToShow.contains(4)}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Toggles edit positionsToShow at once. Only OK rebuilds the list, and Cancel
                // restores the selection the dialog opened with.
                if (isChecked) {
                    positionsToShow.add(which);
                } else if (positionsToShow.contains(which)) {
                    // Removing by Integer.valueOf removes the value which; remove(int) would
                    // instead remove the element at that index.
                    positionsToShow.remove(Integer.valueOf(which));
                }
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK keeps the edited selection and refilters. With no squad loaded,
                // updateShowingList does nothing, and the selection applies on the next load.
                updateShowingList();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                positionsToShow.clear();
                positionsToShow.addAll(positionsBefore);
                dialog.cancel();
            }
        });

        builder.show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can recover the community when the fragment has no arguments.
        outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResponse(List<MercadoFichajesDto> response) {

        // Cleared and refilled rather than replaced, so the send button and the filter keep
        // working on the same list object.
        jugadoresAll.clear();
        jugadoresAll.addAll(response);

        // Builds rows only if the squad has also arrived; otherwise the squad response triggers
        // the build.
        updateShowingList();
        // An empty market has no rows for updateShowingList to build: it shows none.
        if (response.isEmpty()) {
            jugadoresShowing.clear();
            adapter.update(jugadoresShowing);
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onError(ManagerligaException e) {
        // A failed market load only hides the spinner, and any rows already shown stay in place.
        progressBar.setVisibility(View.GONE);
    }

    private void updateShowingList() {
        // Needs both squad and market. An empty market builds nothing here; onResponse shows it.
        if (teamPlayers != null && jugadoresAll != null && jugadoresAll.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            // This is the same list the adapter holds, so the update call below only triggers a
            // full rebind.
            jugadoresShowing.clear();

            for (MercadoFichajesDto jugador : jugadoresAll) {
                // Example: with positionsToShow {0, 1}, a listing whose position maps to 3 is left
                // out of the rows but stays in jugadoresAll along with its bid.
                if (positionsToShow.contains(SoccerUtils.getIntPosition(jugador.getDemarcacion()))) {
                    jugadoresShowing.add(jugador);
                }
            }

            // If no listing matches the filter, the list shows only the header row.
            adapter.update(jugadoresShowing);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void hideViews() {
        // Moves the header up by its own height so it slides fully off the top. showViews brings
        // it back to 0.
        buyPlayersHeader.animate().translationY(-buyPlayersHeader.getHeight()).setInterpolator(new AccelerateInterpolator(1));
    }

    private void showViews() {
        buyPlayersHeader.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
    }

    /**
     * Scans the squad linearly, comparing player ids with equals. The adapter uses it to keep the
     * user's own players from opening the bid dialog. With no squad loaded, every listing counts
     * as not owned.
     */
    public boolean alreadyInTeam(MercadoFichajesDto marketPlayer) {

        if (teamPlayers != null) {
            for (JugadorEquipoBean playerTeam : teamPlayers) {
                if (marketPlayer.getIdJugador().equals(playerTeam.getJugador().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.buy);
    }

    @Override
    public int getBottomBarId() {
        // Returns -1 in place of a bottom bar id.
        return -1;
    }

    /**
     * Holder for the unbound row at adapter position 0, inflated from recycler_header.
     */
    public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {

        public RecyclerHeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Static holder that caches the row's view lookups, so binding doesn't search the view tree
     * again.
     */
    public static class MarketPlayerViewHolder extends RecyclerView.ViewHolder {
        TextView playerName, teamOwner, playerPoints, position, playerValue, playerPrice, playerBid;
        LinearLayout playerPriceValueLayout;
        RelativeLayout playerBidLayout;
        ImageView playerImage, playerTeamIcon, playerDeleteBid;

        public MarketPlayerViewHolder(View v) {
            super(v);
            playerName = (TextView) v.findViewById(R.id.player_name);
            teamOwner = (TextView) v.findViewById(R.id.player_owner);
            position = (TextView) v.findViewById(R.id.player_position);
            playerPoints = (TextView) v.findViewById(R.id.player_points);
            playerValue = (TextView) v.findViewById(R.id.player_value);
            playerPrice = (TextView) v.findViewById(R.id.player_price);
            playerBid = (TextView) v.findViewById(R.id.player_bid);
            playerImage = (ImageView) v.findViewById(R.id.player_image);
            playerTeamIcon = (ImageView) v.findViewById(R.id.player_team_badge);
            playerDeleteBid = (ImageView) v.findViewById(R.id.player_remove_bid);
            playerPriceValueLayout = (LinearLayout) v.findViewById(R.id.player_price_value);
            playerBidLayout = (RelativeLayout) v.findViewById(R.id.player_bid_layout);
        }
    }

    /**
     * Calls onHide or onShow once scrolling in one direction passes HIDE_THRESHOLD pixels, and
     * always shows again when the first row is visible.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        private static final int HIDE_THRESHOLD = 20;

        /**
         * Pixels scrolled toward changing the current state since the last change. Only dy in that
         * direction is added.
         */
        private int scrolledDistance = 0;

        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // At the top of the list the header is shown whatever the distance, and
            // scrolledDistance is not reset here.
            if (firstVisibleItem == 0) {
                if (!controlsVisible) {
                    onShow();
                    controlsVisible = true;
                }
            } else {
                // The check runs before this call's dy is added, so the change fires on the call
                // after the threshold is passed. Example: while visible with dy 8 per call, the
                // distance goes 8, 16, 24; the fourth call sees 24 > 20, hides and resets to 0.
                if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                    onHide();
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                    onShow();
                    controlsVisible = true;
                    scrolledDistance = 0;
                }
            }

            // While visible only downward dy counts, and while hidden only upward dy counts, so
            // scrolling back the other way doesn't lower the total.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

    }

    public class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * Points at the fragment's jugadoresShowing unless update passes another list.
         */
        private List<MercadoFichajesDto> marketPlayers;

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HEADER = 2;

        public MarketAdapter(List<MercadoFichajesDto> players) {
            marketPlayers = players;
        }

        /**
         * Swaps in the list and rebinds every row, with no per-item change events.
         */
        public void update(List<MercadoFichajesDto> newPlayers) {
            marketPlayers = newPlayers;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            // create a new view
            if (viewType == TYPE_ITEM) {

                // Item rows get the adapter as their click listener, and its onClick does nothing.
                // The real actions are set on child views in onBindViewHolder.
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_card_buy, parent, false);
                v.setOnClickListener(this);
                viewHolder = new MarketPlayerViewHolder(v);
            } else if (viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, parent, false);
                viewHolder = new RecyclerHeaderViewHolder(v);
            } else {
                // Any view type other than TYPE_ITEM or TYPE_HEADER throws.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types    correctly");
            }

            return viewHolder;
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

            // Position 0 is the header and has nothing to bind; row n shows listing n - 1.
            if (!isPositionHeader(position)) {

                final MercadoFichajesDto marketPlayer = marketPlayers.get(position - 1);
                final MarketPlayerViewHolder holder = (MarketPlayerViewHolder) viewholder;
                // A recycled holder shows the placeholder, not the previous row's picture, until
                // this player's bitmap arrives.
                holder.playerImage.setImageResource(R.drawable.somebody);
                holder.playerName.setText(marketPlayer.getJugador());
                // A null or empty owner team shows the "computer" string instead.
                holder.teamOwner.setText(marketPlayer.getEquipo() != null && !marketPlayer.getEquipo().isEmpty() ? marketPlayer.getEquipo() : getString(R.string.computer));
                holder.position.setText(getString(Utils.getPositionLabel(marketPlayer.getDemarcacion())));
                // "%.0f" rounds points to a whole number, e.g. 12.6 shows as "13 Pts.".
                holder.playerPoints.setText(String.format("%.0f", marketPlayer.getPuntos()) + " Pts.");
                holder.playerPrice.setText(nf.format(marketPlayer.getPrecio()) + " €");
                holder.playerValue.setText(nf.format(marketPlayer.getValor()) + " €");
                holder.playerBid.setText(nf.format(marketPlayer.getPuja()) + " €");

                // Both layouts are set on every bind because holders are recycled. A positive bid
                // shows the bid layout; zero shows the price and value.
                if (marketPlayer.getPuja() > 0.0) {
                    holder.playerPriceValueLayout.setVisibility(View.GONE);
                    holder.playerBidLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.playerBidLayout.setVisibility(View.GONE);
                    holder.playerPriceValueLayout.setVisibility(View.VISIBLE);
                }

                holder.playerTeamIcon.setImageResource(ImagesUtils.getRealTeamIconByName(marketPlayer.getEquipoReal()));

                final ImageView playerImage = holder.playerImage;

                //Force the player image height to be 1.33 times its width
                playerImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers this until the view has been measured, when getWidth is
                        // no longer 0. The cast truncates: a width of 150 gives 199.5, so the
                        // height becomes 199.
                        int width = playerImage.getWidth();
                        int height = (int) (width * 1.33);

                        // Change the height of the layout
                        playerImage.getLayoutParams().height = height;
                        playerImage.requestLayout();
                    }
                });

                String urlImage = marketPlayer.getUrlFoto();
                // A null or empty photo URL falls back to one built from the player id. The tap
                // handler below repeats the same rule.
                if (urlImage == null || (urlImage != null && urlImage.isEmpty())) {
                    urlImage = ImagesUtils.playerImageUrl(String.valueOf(marketPlayer.getIdJugador()));
                }

                // The tag names the player the holder is bound to, so a bitmap that comes after the
                // holder was bound to another player is dropped.
                playerImage.setTag(marketPlayer);
                ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {

                    @Override
                    public void onResponse(Bitmap image) {
                        if (playerImage.getTag() == marketPlayer) {
                            playerImage.setImageBitmap(image);
                        }
                    }

                    // A failed download leaves the placeholder in place.
                    @Override
                    public void onError(ManagerligaException ex) {
                    }
                });

                // Owned players get no bid dialog. Setting the listener to null clears one left on
                // a recycled holder by its earlier row.
                if (!alreadyInTeam(marketPlayer)) {
                    holder.playerPriceValueLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View promptView = inflater.inflate(R.layout.dialog_add_bid, null);
                            final EditText inputBid = (EditText) promptView.findViewById(R.id.bid);
                            inputBid.addTextChangedListener(new NumberTextWatcher(inputBid, nf));
                            // The input starts at the asking price, formatted with the same nf
                            // that parses it on OK.
                            inputBid.setText(nf.format(marketPlayer.getPrecio()));

                            builder.setView(promptView)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            try {
                                                // nf.parse reads the leading number of the text and
                                                // throws only when none can be read, e.g. for an
                                                // empty field. In that case the bid is reset to 0
                                                // and the price layout is shown again.
                                                double bid = nf.parse(String.valueOf(inputBid.getText())).doubleValue();
                                                holder.playerBid.setText(nf.format(bid) + " €");
                                                // The bid is stored on the listing object itself,
                                                // which is also in jugadoresAll, so the send button
                                                // posts it.
                                                marketPlayer.setPuja(bid);
                                                holder.playerPriceValueLayout.setVisibility(View.GONE);
                                                holder.playerBidLayout.setVisibility(View.VISIBLE);
                                            } catch (ParseException e) {
                                                marketPlayer.setPuja(0.0);
                                                holder.playerPriceValueLayout.setVisibility(View.VISIBLE);
                                                holder.playerBidLayout.setVisibility(View.GONE);
                                            }

                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            builder.show();
                        }
                    });
                } else {
                    holder.playerPriceValueLayout.setOnClickListener(null);
                }

                holder.playerDeleteBid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.playerBidLayout.setVisibility(View.INVISIBLE);
                        holder.playerPriceValueLayout.setVisibility(View.VISIBLE);
                        // With the bid back at 0, the next bind of this row shows the price and
                        // value layout.
                        marketPlayer.setPuja(0.0);
                    }
                });

                holder.playerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String urlImage = marketPlayer.getUrlFoto();

                        if (urlImage == null || (urlImage != null && urlImage.isEmpty())) {
                            urlImage = ImagesUtils.playerImageUrl(String.valueOf(marketPlayer.getIdJugador()));
                        }

                        // Opens the player dialog with the id and the same image URL the row used.
                        PlayerDialogFragment playerDialogFragment = PlayerDialogFragment.newInstance(marketPlayer.getIdJugador(), urlImage);
                        playerDialogFragment.show(getFragmentManager(), "player_dialog");
                    }
                });
            }

        }

        @Override
        public void onClick(View view) {
        }

        public int getBasicItemCount() {
            // A null list counts as zero rows, which leaves just the header.
            return marketPlayers == null ? 0 : marketPlayers.size();
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header at position 0.
            return getBasicItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            if (isPositionHeader(position)) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;

        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

    }
}
