/*
 * Lists the news of one community and offers a button that opens the add-news page. The community
 * comes from the arguments or, failing that, from the saved state. onCreateView starts the
 * download through the SDK news service with this fragment as the listener. onResponse refills
 * newsShowing, the list the adapter also holds, and refreshes the view. Each card shows the team,
 * the HTML subject, the formatted date and the HTML body in a WebView, with relative image paths
 * made absolute.
 */
package com.ml.mlmobile.app.news;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.NoticiaBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends MLFragment implements ServiceResponseListener<List<NoticiaBean>> {

	Tracker mTracker;

	RecyclerView newsList;
	ProgressBar progressBar;
	FloatingActionButton addNews;

	NewsAdapter adapter;
	/**
	 * Shared by reference with the adapter, so onResponse must change this same list in place
	 * rather than assign a new one.
	 */
	List<NoticiaBean> newsShowing = new ArrayList<>();

	ComunidadBean comunidad;

	public static NewsFragment getInstance(ComunidadBean comunidadBean) {
		final NewsFragment fragment = new NewsFragment();
		final Bundle args = new Bundle();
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
		return getString(R.string.news);
	}

	@Override
	public int getBottomBarId() {
		return R.id.tab_news;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments take priority. Saved state, written by onSaveInstanceState under the same key,
		// is used only when no arguments exist.
		if (getArguments() != null) {
			comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
		} else if (savedInstanceState != null) {
			comunidad = (ComunidadBean) savedInstanceState.getSerializable(Constants.EXTRA_COMUNIDAD);
		}

		// Created once in onCreate, before any view exists, so each call to onCreateView attaches
		// the same adapter and the same list.
		adapter = new NewsAdapter(newsShowing);

		final ManagerligaApplication application = (ManagerligaApplication) getActivity().getApplication();
		application.gaSendScreenHit(Constants.GA_NEWS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_news, container, false);

		progressBar = (ProgressBar) root.findViewById(R.id.progress);
		newsList = (RecyclerView) root.findViewById(R.id.news_list);
		addNews = (FloatingActionButton) root.findViewById(R.id.add_news);

		final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		newsList.setLayoutManager(llm);
		newsList.setAdapter(adapter);

		addNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add page receives the community under the same key that NewsAddFragment
				// reads.
				final Bundle extras = new Bundle();
				extras.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
				NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.NEWS_ADD, extras);
			}
		});

		// The spinner stays until onResponse or onError hides it.
		progressBar.setVisibility(View.VISIBLE);
		// The community id is sent as a string and the third argument as a long; this runs on
		// every onCreateView, so a recreated view downloads again.
		ManagerligaSDK.getInstance().getNewsService().getNews(getActivity(), String.valueOf(comunidad.getId()), 1l, this);

		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(Constants.EXTRA_COMUNIDAD, comunidad);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResponse(List<NoticiaBean> response) {
		// Clearing and refilling keeps the adapter's reference valid; an empty response empties
		// the list on screen.
		newsShowing.clear();
		newsShowing.addAll(response);
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError(ManagerligaException exception) {
		// On error the list keeps whatever it showed before, and only the spinner goes.
		progressBar.setVisibility(View.GONE);
	}

	public static class NewsViewHolder extends RecyclerView.ViewHolder {
		TextView team;
		TextView subject;
		TextView date;
		WebView text;

		public NewsViewHolder(View itemView) {
			super(itemView);
			team = (TextView) itemView.findViewById(R.id.news_team);
			subject = (TextView) itemView.findViewById(R.id.news_subject);
			date = (TextView) itemView.findViewById(R.id.news_date);
			text = (WebView) itemView.findViewById(R.id.news_text);
		}
	}

	public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> implements View.OnClickListener {

		private List<NoticiaBean> news;

		public NewsAdapter(List<NoticiaBean> news) {
			this.news = news;
		}

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.news_card, viewGroup, false);
			itemView.setOnClickListener(this);
			return new NewsViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(NewsViewHolder newsViewHolder, int i) {
			final NoticiaBean news = this.news.get(i);
			final SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
			// Fallback label used when the item has no team, or the team's name is null, empty or
			// "-". For example, a team named "-" shows this label.
			String teamName = "computadora";
			if (news.getEquipo() != null && news.getEquipo().getNombre() != null && !news.getEquipo().getNombre().isEmpty() && !news.getEquipo().getNombre().equalsIgnoreCase("-")) {
				teamName = news.getEquipo().getNombre();
			}
			newsViewHolder.team.setText(teamName);
			// The subject may carry HTML markup, which is rendered through Html.fromHtml rather
			// than shown raw.
			newsViewHolder.subject.setText(Html.fromHtml(news.getAsunto()));
			// The date is printed as day/month/year, and an item without a date gets empty text.
			newsViewHolder.date.setText(news.getFecha() != null ? formater.format(news.getFecha()) : "");
			// No base URL is given, so relative image paths in the body would not resolve;
			// addImagesSuffix rewrites them to absolute ones first.
			newsViewHolder.text.loadDataWithBaseURL(null, addImagesSuffix(news.getTexto()), "text/html", "UTF-8", null);
		}

		@Override
		public int getItemCount() {
			return news.size();
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Prefixes each occurrence of "images/" in the body with the site's absolute image path.
	 * replaceAll reads its first argument as a regex, but "images/" contains no special
	 * characters, so it matches literally.
	 */
	public String addImagesSuffix(String textBody) {
		return textBody.replaceAll("images/", "http://www.fantasy-site.example/fantasy/images/");
	}

}
