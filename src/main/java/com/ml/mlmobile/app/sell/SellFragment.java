/*
 * Shows the user's squad in one community so they can set a sale price per player and send every
 * price to the market in one request. onResume asks the market service for a VenderJugadoresDto,
 * and onResponse keeps it, builds a SellPlayersAdapter and calls updateShowingList, which keeps
 * only players whose position is checked in the filter dialog. The price dialog and the delete
 * button edit that DTO's market list in place, and the send button posts the same DTO object. A
 * HidingScrollListener slides the header out while the list scrolls down and brings it back on
 * scrolling up or reaching the top.
 */
package com.ml.mlmobile.app.sell;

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
import com.ml.mlmobile.app.views.PlayerDialogFragment;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorEquipoBean;
import com.ml.mlmobile.sdk.model.deporte.JugadorMercadoBean;
import com.ml.mlmobile.sdk.model.deporte.VenderJugadoresDto;
import com.ml.mlmobile.sdk.service.ImageResponseListener;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own listener for the squad-and-market load. The DTO in venderJugadoresDto is one
 * object shared by the adapter, the dialogs and the send button, so edits made in the list reach
 * the request only through it.
 */
public class SellFragment extends MLFragment implements ServiceResponseListener<VenderJugadoresDto> {
    /**
     * Starts as an empty object so the send button has something to post before the first load;
     * onResponse replaces it with the server's copy.
     */
    VenderJugadoresDto venderJugadoresDto = new VenderJugadoresDto();
    RecyclerView playersSellList;
    SellPlayersAdapter adapter;
    ComunidadBean comunidad;
    ProgressBar progressBar;
    NumberFormat nf;
    RelativeLayout sellPlayersHeader;
    ImageView sellPlayersFilter, sendSellPlayers;
    /**
     * Filter indices checked in the dialog. Each is compared with SoccerUtils.getIntPosition of a
     * player's demarcacion, so the order of buy_filter_options must follow that mapping.
     */
    ArrayList<Integer> positionsToShow = new ArrayList<>();
    /**
     * Filtered subset handed to the adapter. It is cleared and refilled on each filter pass, and
     * the adapter is not affected because updateShowing copies it into its own list.
     */
    ArrayList<JugadorEquipoBean> jugadoresShowing = new ArrayList<>();

    /**
     * Create the fragment through this method so onCreate finds the community in its arguments; if
     * comunidad stays null, the getId() call in onResume throws.
     */
    public static SellFragment getInstance(ComunidadBean comunidad) {
        SellFragment fragment = new SellFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sell);
    }

    @Override
    public int getBottomBarId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority over saved state. Both use the EXTRA_COMUNIDAD key set in
        // getInstance and onSaveInstanceState.
        if (getArguments() != null) {
            comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
        } else if (savedInstanceState != null) {
            comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
        }
        // Locale-aware formatter shared by the list, the price dialog and its NumberTextWatcher,
        // so prices are shown and parsed with the same grouping and decimal marks.
        nf = NumberFormat.getInstance(getResources().getConfiguration().locale);
        ((ManagerligaApplication)getActivity().getApplication()).gaSendScreenHit(Constants.GA_SELL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sell, container, false);
        // Every filter option starts selected, so the whole squad is shown until the user narrows
        // it. The list is emptied first: the fragment keeps it when its view is made again.
        positionsToShow.clear();
        positionsToShow.add(0);
        positionsToShow.add(1);
        positionsToShow.add(2);
        positionsToShow.add(3);
        positionsToShow.add(4);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        playersSellList = (RecyclerView) v.findViewById(R.id.players_sell_list);
        sellPlayersHeader = (RelativeLayout) v.findViewById(R.id.sell_players_header);
        sellPlayersFilter = (ImageView) v.findViewById(R.id.sell_filter);
        sendSellPlayers = (ImageView) v.findViewById(R.id.sell_send);
        // HidingScrollListener casts the list's layout manager to LinearLayoutManager, so swapping
        // this type would make that cast throw.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        playersSellList.setLayoutManager(llm);
        // The header slides out and back as the list scrolls; HidingScrollListener decides when
        // each call is made.
        playersSellList.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        sellPlayersFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        sendSellPlayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the whole DTO, entries whose price the delete button set to 0 included.
                // The list is not reloaded afterwards, so it keeps showing the prices as edited.
                progressBar.setVisibility(View.VISIBLE);
                ManagerligaSDK.getInstance().getMarketService().putPlayersOnMarket(getActivity(), comunidad.getId(), venderJugadoresDto, new ServiceResponseListener<String>() {
                    // The toasts take the view's context: once the user has left the market,
                    // getActivity() is null and getString throws.
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(progressBar.getContext(), R.string.players_in_market, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ManagerligaException e) {
                        Toast.makeText(progressBar.getContext(), R.string.error_players_not_on_market, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the squad and onResponse
        // replaces the DTO, dropping prices that were set but not yet sent.
        progressBar.setVisibility(View.VISIBLE);
        ManagerligaSDK.getInstance().getMarketService().getPlayersForMarket(getActivity(), comunidad.getId(), this);
    }

    private void showFilterDialog() {
        // Cancel puts this selection back.
        final ArrayList<Integer> positionsBefore = new ArrayList<>(positionsToShow);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The checked flags are rebuilt from positionsToShow each time the dialog opens. Each tap
        // edits positionsToShow at once, which is why Cancel has to restore the copy taken above.
        builder.setTitle(R.string.buy_filter_title)
                .setMultiChoiceItems(R.array.buy_filter_options, new boolean[]{positionsToShow.contains(0), positionsToShow.contains(1), positionsToShow.contains(2), positionsToShow.contains(3), positionsToShow.contains(4)}, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            positionsToShow.add(which);
                        } else if (positionsToShow.contains(which)) {
                            // remove with an Integer removes by value; remove with a plain int
                            // would treat which as an index.
                            positionsToShow.remove(Integer.valueOf(which));
                        }
                    }
                })
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Before the squad has loaded there is no list yet: onResponse applies
                        // the filter then.
                        if (adapter != null) {
                            updateShowingList();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        positionsToShow.clear();
                        positionsToShow.addAll(positionsBefore);
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void hideViews() {
        // Moves the header up by its own height so it leaves the screen; only its translation
        // changes, not the layout.
        sellPlayersHeader.animate().translationY(-sellPlayersHeader.getHeight()).setInterpolator(new AccelerateInterpolator(1));
    }

    private void showViews() {
        // Returns the header to its laid-out position.
        sellPlayersHeader.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1));
    }

    /**
     * Tracks scroll direction and distance and calls onHide or onShow only when the header's state
     * must change, with controlsVisible remembering which was called last.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * At 0, any movement gathered in the current direction is enough to switch.
         */
        private static final int HIDE_THRESHOLD = 0;

        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // At the top of the list the header is always brought back, whatever distance has been
            // gathered.
            if (firstVisibleItem == 0) {
                if (!controlsVisible) {
                    onShow();
                    controlsVisible = true;
                }
            } else {
                // The check runs before this event's dy is added. Example: shown, events with dy
                // 12 then 5 arrive; the first only adds 12, the second sees 12 > 0, hides and
                // resets the distance to 0, and then adds nothing because dy is positive while
                // hidden.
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

            // Distance only grows in the direction that would change the state: down while shown,
            // up while hidden. Movement the other way is not counted and does not cancel what was
            // gathered.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so onCreate can restore the community when no arguments are present.
        outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResponse(VenderJugadoresDto response) {
        this.venderJugadoresDto = response;
        adapter = new SellPlayersAdapter(venderJugadoresDto);
        playersSellList.setAdapter(adapter);
        updateShowingList();
    }

    /**
     * Filters from the full squad in the DTO, not from the list the adapter shows, so checking a
     * position again brings its players back. Example: with positions {0, 1} checked, a player
     * whose demarcacion maps to 3 is left out.
     */
    private void updateShowingList() {
        progressBar.setVisibility(View.VISIBLE);
        jugadoresShowing.clear();
        for (JugadorEquipoBean jugador : venderJugadoresDto.getJugadoresEquipo()) {
            if (positionsToShow.contains(SoccerUtils.getIntPosition(jugador.getJugador().getDemarcacion())))
                jugadoresShowing.add(jugador);
        }
        adapter.updateShowing(venderJugadoresDto, jugadoresShowing);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(ManagerligaException e) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Holds the views of one player card. onBindViewHolder also stores it as the tag of the price
     * and delete views, and their click handlers read the card back through that tag.
     */
    public static class SellPlayerViewHolder extends RecyclerView.ViewHolder {
        TextView playerName;
        TextView teamOwner;
        TextView position;
        TextView playerValue;
        TextView playerSellPrice;
        ImageView playerImage;
        ImageView playerTeamIcon;
        ImageView playerDeleteBid;

        LinearLayout playerPriceValueLayout;
        RelativeLayout playerBidLayout;

        public SellPlayerViewHolder(View itemView) {
            super(itemView);
            playerName = (TextView) itemView.findViewById(R.id.player_name);
            teamOwner = (TextView) itemView.findViewById(R.id.player_owner);
            position = (TextView) itemView.findViewById(R.id.player_position);
            playerValue = (TextView) itemView.findViewById(R.id.player_value);
            playerSellPrice = (TextView) itemView.findViewById(R.id.player_sellprice);
            playerImage = (ImageView) itemView.findViewById(R.id.player_image);
            playerTeamIcon = (ImageView) itemView.findViewById(R.id.player_team_badge);
            playerDeleteBid = (ImageView) itemView.findViewById(R.id.player_remove_sell);
            playerPriceValueLayout = (LinearLayout) itemView.findViewById(R.id.player_price_value);
            playerBidLayout = (RelativeLayout) itemView.findViewById(R.id.player_sellprice_layout);
        }
    }

    /**
     * Holds the fixed first row, which has no data to bind.
     */
    public static class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {

        public RecyclerHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row 0 is always the header, so entry i of jugadoresEquipo is shown at position i + 1;
     * getItemCount, getItemViewType and onBindViewHolder all keep this offset.
     */
    public class SellPlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HEADER = 2;

        /**
         * Same object as the fragment's DTO, so listings added by the price dialog land in the
         * market list the send button posts.
         */
        private VenderJugadoresDto venderJugadoresDto;
        private ArrayList<JugadorEquipoBean> jugadoresEquipo = new ArrayList<>();

        public SellPlayersAdapter(VenderJugadoresDto venderJugadoresDto) {
            this.venderJugadoresDto = venderJugadoresDto;
            jugadoresEquipo.addAll(this.venderJugadoresDto.getJugadoresEquipo());
        }

        /**
         * Copies the given list, so the caller may clear and refill its own list later;
         * notifyDataSetChanged then rebinds every row.
         */
        public void updateShowing(VenderJugadoresDto venderJugadoresDto, ArrayList<JugadorEquipoBean> jugadoresEquipoShowing) {
            this.venderJugadoresDto = venderJugadoresDto;
            jugadoresEquipo = new ArrayList<>();
            jugadoresEquipo.addAll(jugadoresEquipoShowing);
            notifyDataSetChanged();
        }

        /**
         * Linear search of the market list, comparing player ids with equals and skipping entries
         * without a squad player. Returns the first match, or null when the player has no listing
         * yet.
         */
        public JugadorMercadoBean getJugadorMercadoBean(JugadorEquipoBean jugadorEquipo) {
            for (JugadorMercadoBean jugadorMercado : venderJugadoresDto.getJugadoresMercado()) {
                if (jugadorMercado.getJugadorEquipo() != null && jugadorEquipo.getJugador().getId().equals(jugadorMercado.getJugadorEquipo().getJugador().getId())) {
                    return jugadorMercado;
                }
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Only the two types from getItemViewType arrive here; any other value throws.
            if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_card_sell, parent, false);
                v.setOnClickListener(this);
                holder = new SellPlayerViewHolder(v);
            } else if (viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_header, parent, false);
                holder = new RecyclerHeaderViewHolder(v);
            } else {
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types    " +
                        "correctly");
            }
            return holder;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
            if (!isPositionHeader(i)) {
                // i - 1 undoes the header offset: position 1 is the first player.
                final JugadorEquipoBean jugadorEquipoBean = jugadoresEquipo.get(i - 1);
                final SellPlayerViewHolder holder = (SellPlayerViewHolder) viewholder;
                String urlImage;
                // Holders are reused, so the placeholder clears the previous player's photo until
                // this one loads.
                holder.playerImage.setImageResource(R.drawable.somebody);
                holder.playerName.setText(jugadorEquipoBean.getJugador().getNombre());
                holder.teamOwner.setText(jugadorEquipoBean.getEquipo().getNombre());
                holder.position.setText(jugadorEquipoBean.getJugador().getDemarcacion());
                holder.playerValue.setText(nf.format(jugadorEquipoBean.getJugador().getValor()) + " €");
                final JugadorMercadoBean jugadorMercadoBean = getJugadorMercadoBean(jugadorEquipoBean);
                // A listing counts as priced only above 0; one reset to 0 by the delete button
                // shows as if there were no listing.
                if(jugadorMercadoBean != null && jugadorMercadoBean.getValor() > 0) {
                    holder.playerSellPrice.setText(nf.format(jugadorMercadoBean.getValor()) + " €");
                    holder.playerPriceValueLayout.setVisibility(View.GONE);
                    holder.playerBidLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.playerBidLayout.setVisibility(View.GONE);
                    holder.playerPriceValueLayout.setVisibility(View.VISIBLE);
                }
                holder.playerTeamIcon.setImageResource(ImagesUtils.getRealTeamIconByName(jugadorEquipoBean.getJugador().getEquipoReal().getDescripcion()));
                final ImageView playerImage = holder.playerImage;
                // Posted so it runs after layout, when getWidth is known. The height becomes width
                // times 1.33, cut to an int: a width of 300 gives 399.
                playerImage.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = playerImage.getWidth();
                        int height = (int) (width * 1.33);
                        playerImage.getLayoutParams().height = height;
                        playerImage.requestLayout();
                    }
                });
                urlImage = jugadorEquipoBean.getJugador().getUrlFoto();
                // Falls back to a URL built from the player id when the player has no photo URL.
                if(urlImage == null) {
                    urlImage = ImagesUtils.playerImageUrl(String.valueOf(jugadorEquipoBean.getJugador().getId()));
                }
                // The tag names the player the holder is bound to, so a bitmap that comes after the
                // holder was bound to another player is dropped.
                playerImage.setTag(jugadorEquipoBean);
                ManagerligaSDK.getInstance().getImageLoader().getImage(urlImage, new ImageResponseListener() {
                    @Override
                    public void onResponse(Bitmap image) {
                        if (playerImage.getTag() == jugadorEquipoBean) {
                            playerImage.setImageBitmap(image);
                        }
                    }

                    // On failure the placeholder set above stays.
                    @Override
                    public void onError(ManagerligaException e) {

                    }
                });
                holder.playerPriceValueLayout.setTag(holder);
                // Opens a price dialog for this player; the DTO changes only when OK is pressed.
                holder.playerPriceValueLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SellPlayerViewHolder holderTag = (SellPlayerViewHolder) v.getTag();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View promptView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_bid, null);
                        final EditText inputBid = (EditText) promptView.findViewById(R.id.bid);
                        // The watcher gets the same formatter, so the text it writes can be parsed
                        // back on OK.
                        inputBid.addTextChangedListener(new NumberTextWatcher(inputBid, nf));
                        // Prefilled from the listing found when this row was bound, or from the
                        // player's value when it has no positive price.
                        if(jugadorMercadoBean != null && jugadorMercadoBean.getValor() > 0) {
                            inputBid.setText(nf.format(jugadorMercadoBean.getValor()));
                        } else {
                            inputBid.setText(nf.format(jugadorEquipoBean.getJugador().getValor()));
                        }
                        // Add action buttons
                        builder.setView(promptView)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // The price layout is hidden before parsing; if
                                            // parsing fails, the catch shows it again and hides
                                            // the bid layout, leaving the card unpriced.
                                            holderTag.playerPriceValueLayout.setVisibility(View.GONE);
                                            // Parsed with the same locale formatter, so grouping
                                            // marks added by the watcher are accepted; text nf
                                            // cannot parse ends in the catch.
                                            double bid = nf.parse(String.valueOf(inputBid.getText())).doubleValue();
                                            holderTag.playerSellPrice.setText(nf.format(bid) + " €");
                                            // Looked up again rather than reusing the listing
                                            // found at bind time, so a listing created since then
                                            // is updated instead of added twice.
                                            JugadorMercadoBean jugadorMercadoBean = getJugadorMercadoBean(jugadorEquipoBean);
                                            if(jugadorMercadoBean == null) {
                                                // A new listing goes into the DTO's market list,
                                                // tied to this community, with the typed price.
                                                jugadorMercadoBean = new JugadorMercadoBean();
                                                jugadorMercadoBean.setJugadorEquipo(jugadorEquipoBean);
                                                jugadorMercadoBean.setValor(bid);
                                                jugadorMercadoBean.setComunidad(comunidad);
                                                venderJugadoresDto.getJugadoresMercado().add(jugadorMercadoBean);
                                            } else {
                                                jugadorMercadoBean.setValor(bid);
                                            }
                                            holderTag.playerBidLayout.setVisibility(View.VISIBLE);
                                        } catch (ParseException pe) {
                                            holderTag.playerPriceValueLayout.setVisibility(View.VISIBLE);
                                            holderTag.playerBidLayout.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    }
                });
                holder.playerDeleteBid.setTag(holder);
                holder.playerDeleteBid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the price to 0 instead of removing the listing: the next bind
                        // treats the player as unpriced, while the entry stays in the DTO that is
                        // sent.
                        SellPlayerViewHolder holderTag = (SellPlayerViewHolder) v.getTag();
                        holderTag.playerBidLayout.setVisibility(View.INVISIBLE);
                        holderTag.playerPriceValueLayout.setVisibility(View.VISIBLE);
                        JugadorMercadoBean jugadorMercadoBean = getJugadorMercadoBean(jugadorEquipoBean);
                        if(jugadorMercadoBean != null) {
                            jugadorMercadoBean.setValor(0);
                        }
                    }
                });
                // Opens the player's detail dialog with the same photo URL the card loads.
                holder.playerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlImage;
                        urlImage = jugadorEquipoBean.getJugador().getUrlFoto();
                        if(urlImage == null) {
                            urlImage = ImagesUtils.playerImageUrl(String.valueOf(jugadorEquipoBean.getJugador().getId()));
                        }
                        PlayerDialogFragment playerDialog = PlayerDialogFragment.newInstance(jugadorEquipoBean.getJugador().getId(), urlImage);
                        playerDialog.show(getFragmentManager(),"player_dialog");

                    }
                });
            } else {
                RecyclerHeaderViewHolder holder = (RecyclerHeaderViewHolder) viewholder;
            }

        }

        public int getBasicItemCount() {
            // Counts players only, and gives 0 if the list is null.
            return jugadoresEquipo == null ? 0 : jugadoresEquipo.size();
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so a filter that leaves no players still gives one
            // row.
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

        }
    }
}
