/*
 * Shows frequently asked questions as an expandable list. Each title from
 * feedback_hotQuestions_title becomes a group whose single child is the answer at the same index
 * in feedback_hotQuestions_content.
 */
package com.ralsadex.settings.feedback;

import android.widget.ExpandableListView;

import com.ralsadex.settings.R;
import com.ralsadex.settings.base.TitleActivity;
import com.ralsadex.settings.utils.SettingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotQuestionsActivity extends TitleActivity {

    private ExpandableListView mExpandListView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_hotquestions;
    }

    @Override
    protected void initContentView() {
        initExpandListView();
    }

    @Override
    protected void findContentView() {
        mExpandListView = (ExpandableListView) findViewById(R.id.expand_list_view);
    }

    /**
     * Builds a key of the form project_channel_hot_questions, e.g. "p_c_hot_questions" for project
     * "p" and channel "c".
     */
    private String getHotQuestionsKey() {
        String channelName = SettingUtil.getChannelKey();
        String projectName = SettingUtil.getProjectName();

        return projectName + "_" + channelName +"_hot_questions";
    }

    private void initExpandListView() {

        List<List<String>> childs = new ArrayList<List<String>>();

        List<String> childTmp = null;

        String [] title = getResources().getStringArray(R.array.feedback_hotQuestions_title);
        List<String> stringList = Arrays.asList(title);

        String [] content = getResources().getStringArray(R.array.feedback_hotQuestions_content);

        // The content array needs at least as many entries as the title array, or content[i]
        // throws; extra content entries are ignored.
        for( int i = 0; i < title.length; i++) {
            childTmp = new ArrayList<String>();
            String value = content[i];
            childTmp.add(value);
            childs.add(childTmp);
        }

        // Titles and one-item child lists share indexes, so group i is paired with childs.get(i).
        ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(this);
        adapter.setData(stringList, childs);
        mExpandListView.setAdapter(adapter);
    }
}
