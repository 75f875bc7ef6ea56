/*
 * Lets the user write a news item for one community and post it through the SDK news service.
 * getInstance puts the community into the fragment arguments, and onCreate reads it back and sends
 * a screen hit. onCreateView inflates the form, shows the community name and wires the send button
 * to addNews. addNews builds the item from the two text fields and the current time. A reply of
 * "OK" closes the host activity or navigates back; any other reply or an error shows a toast.
 */
package com.ml.mlmobile.app.news;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.ManagerligaApplication;
import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.activities.NewsAddActivity;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.NoticiaBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.Date;

public class NewsAddFragment extends MLFragment {

	FloatingActionButton send;
	View root;
	ComunidadBean comunidadBean;

	/**
	 * Stores the community as a serializable argument under the same key onCreate reads, so the
	 * fragment is meant to be built through this factory.
	 */
	public static NewsAddFragment getInstance(ComunidadBean comunidadBean) {
		final NewsAddFragment fragment = new NewsAddFragment();
		final Bundle args = new Bundle();
		args.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getNavigationLevel() {
		return NavigationHandler.SECOND_LEVEL;
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_activity_news_add);
	}

	@Override
	public int getBottomBarId() {
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The community read here labels the recipient in onCreateView and is attached to the post
		// in addNews.
		comunidadBean = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
		final ManagerligaApplication application = (ManagerligaApplication) getActivity().getApplication();
		application.gaSendScreenHit(Constants.GA_ADD_NEWS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because addNews reads both text fields from this view when the button is
		// pressed.
		root = inflater.inflate(R.layout.activity_news_add, container, false);
		((TextView) root.findViewById(R.id.news_add_to)).setText(comunidadBean.getNombre());
		send = (FloatingActionButton) root.findViewById(R.id.add_news);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNews();
			}
		});
		return root;
	}

	public void addNews() {
		final String subject = ((EditText) root.findViewById(R.id.news_add_subject)).getText().toString();
		final String text = ((EditText) root.findViewById(R.id.news_add_text)).getText().toString();
		final NoticiaBean noticiaBean = new NoticiaBean();
		noticiaBean.setComunidad(comunidadBean);
		noticiaBean.setAsunto(subject);
		noticiaBean.setTexto(text);
		// The date is taken on the device at the moment of sending.
		noticiaBean.setFecha(new Date());
		ManagerligaSDK.getInstance().getNewsService().postNews(getActivity(), noticiaBean, new ServiceResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				// The match ignores case, so "ok" also counts as success; null or any other text
				// is treated as failure.
				if (response != null && response.equalsIgnoreCase("OK")) {
					// When the page runs in its own activity, success closes that activity; inside
					// the shared navigation flow it pops back one level instead.
					if (getActivity() instanceof NewsAddActivity) {
						getActivity().finish();
					} else {
						NavigationHandler.getInstance().navigateBack();
					}
				} else {
					showError();
				}
			}

			@Override
			public void onError(ManagerligaException exception) {
				showError();
			}
		});
	}

	private void showError() {
		Toast.makeText(getActivity(), "Noticia no a\u00f1adida", Toast.LENGTH_LONG).show();
	}

}
