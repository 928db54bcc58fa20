/*
 * Hosts the question-board screen as four tabbed fragments (newest, popular, categories, the
 * user's own), handed to the base tab-pager activity through getFragments and getTabs. The options
 * menu adds two things: a search field, whose submitted text opens the search results activity,
 * and an always-shown ask button, which opens the question-asking activity. On a fresh start, not
 * a restore, both action views slide down into the action bar once. The firstOnCreated flag, set
 * in onCreate and cleared on the first menu build, limits that animation to one run.
 */
package com.dradador.module.askbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradador.android.widget.SearchView;
import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.doask.AskQuestionActivity;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class AskBarActivity extends BaseTabViewpagerActivity {
    
    private SearchView searchView;
    /**
     * Menu item id for the ask entry added in onCreateOptionsMenu.
     */
    private static final int ASK = 1;
    
    
    /**
     * True only between a fresh onCreate and the next menu build, so the slide-in animation does
     * not replay after a state restore or a later menu rebuild.
     */
    private boolean firstOnCreated = false;

    @Override
    public BaseFragment[] getFragments() {
        // The array order is the tab order, and it pairs index by index with the titles from
        // getTabs.
        return new BaseFragment[] {
                new  LeastAskFragment(),
                new HotAskFragment(),
                new AskCatologFragment(),
                new MyAskParentFragment()
        };
    }

    @Override
    public String[] getTabs() {
        return new String[] {
                getString(R.string.Newest_questions), getString(R.string.Popular_questions), getString(R.string.Question_categories),getString(R.string.My_questions)
        };
    }
    
    @Override
    public String getActivityTitle() {
        return getString(R.string.nav_askbar);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        // savedInstanceState is null only on a fresh launch, so a restored activity skips the
        // entrance animation.
        if(savedInstanceState == null) {
            firstOnCreated = true;
        }
    }
    
    
    @SuppressWarnings({
            "deprecation"
    })
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 设置searchview的ActionView
            searchView = new SearchView(getSupportActionBar().getThemedContext());
            searchView.setQueryHint(getString(R.string.input_keyword));
            searchView.setSubmitButtonEnabled(true);
            // Submits and text changes from this field arrive in onQueryTextSubmit and
            // onQueryTextChange below.
            searchView.setOnQueryTextListener(this);
            
            // COLLAPSE_ACTION_VIEW shows only the search icon until it is tapped, then expands the
            // search field in place.
            menu.add("Search")
                      .setIcon(R.drawable.search_drawable)
                      .setActionView(searchView)
                      .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                               MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        
            final MenuItem menuitem_edit = menu.add(Menu.NONE, ASK, 0, getString(R.string.a_question));
            menuitem_edit.setActionView(R.layout.menu_item_edit); // 这里引进的是自定义的行为视图，就是我们自己定义的布局
        
            menuitem_edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            
            // The tap handler goes on the custom action view itself, because a click on that view
            // is handled by the view rather than passed on as a menu selection.
            View view_edit = menuitem_edit.getActionView();
            view_edit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AskBarActivity.this, AskQuestionActivity.class);
                    AskBarActivity.this.startActivity(intent);
                }
            });
            
            if(firstOnCreated) {
                firstOnCreated = false;
                
                // Both views start one action-bar height above their place, out of sight, then
                // animate back to translationY 0 over 300 ms after a 500 ms delay. For example, a
                // bar height of 48 gives a start offset of -48.
                float actionbarSize = getResources().getDimension(com.actionbarsherlock.R.dimen.abs__action_bar_default_height);
                ViewHelper.setTranslationY(view_edit, -1 * actionbarSize);
                ViewHelper.setTranslationY(searchView, -1 * actionbarSize);
                
                ObjectAnimator after_edit = ObjectAnimator.ofFloat(view_edit, "translationY", 0f);
                after_edit.setDuration(300);
                after_edit.setStartDelay(500);
                after_edit.start();
                
                ObjectAnimator after_search = ObjectAnimator.ofFloat(searchView, "translationY", 0f);
                after_search.setDuration(300);
                after_search.setStartDelay(500);
                after_search.start();
                
            }
            
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default behaviour; a search only starts on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty input shows a toast and returns false, so the view keeps its default submit
        // handling. Non-empty input is passed on as the "searchtext" extra, and the method returns
        // true to mark the submit as handled.
        if (StringUtils.isEmpty(query)) {
            Toast.makeText(App.getInstance(), getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SearchAskActivity.class);
            intent.putExtra("searchtext", query);
            startActivity(intent);
            return true;
        }
        return false;
    }

}
