package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Scoreloop SDK's leaderboard screen (the score service is not rebuilt here). It
 * lists the scores submitted in this run of the app, highest first.
 */
public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Double> results = new ArrayList<Double>();
		synchronized (n.scores) {
			for (Score score : n.scores)
				results.add(score.getResult());
		}
		Collections.sort(results, Collections.reverseOrder());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < results.size(); i++)
			rows.add((i + 1) + ". " + Math.round(results.get(i)));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
