/*
 * Lists the partners bundled in the app's resources. getPartners builds one entry for each name
 * from three resource arrays, the adapter shows them, and a tap goes through the adapter's
 * Callback to the partner detail screen with that partner's name and address.
 */
package com.dravora.app.modules.partners;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.BaseViewModel;
import com.dravora.app.common.Navigator;
import com.dravora.app.model.PartnerViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The partners bundled with the app (the partner_* arrays); a tap opens the partner's web page.
 */
public class PartnersListActivity extends BaseActivity<BaseViewModel> implements PartnersRecyclerAdapter.Callback {

    public static Intent createIntent(Context context) {
        return new Intent(context, PartnersListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partners_list;
    }

    @Override
    protected void setUpViews() {
        Toolbar toolbar = findViewById(R.id.partners_list_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_partners);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        // The activity is both the context and the tap callback.
        PartnersRecyclerAdapter adapter = new PartnersRecyclerAdapter(this, this);
        RecyclerView partnersListView = findViewById(R.id.partners_list_view);
        partnersListView.setLayoutManager(new LinearLayoutManager(this));
        partnersListView.setAdapter(adapter);
        adapter.set(getPartners());
    }

    /**
     * The three arrays are read in step: the same index gives one partner's name, address and
     * logo.
     */
    private List<PartnerViewModel> getPartners() {
        Resources resources = getResources();
        String[] names = resources.getStringArray(R.array.partner_names);
        String[] urls = resources.getStringArray(R.array.partner_urls);
        // The logos are resource references, so they are read as a TypedArray rather than as
        // strings.
        TypedArray logos = resources.obtainTypedArray(R.array.partner_logos);
        List<PartnerViewModel> partners = new ArrayList<>();
        // The loop runs over the names, so the address and logo arrays need at least as many
        // entries.
        for (int i = 0; i < names.length; i++) {
            // getResourceId returns 0 when that slot holds no resource.
            partners.add(new PartnerViewModel(logos.getResourceId(i, 0), names[i], urls[i]));
        }
        // Frees the TypedArray once the ids are copied out; it must not be read after this.
        logos.recycle();
        return partners;
    }

    @Override
    public void onItemClicked(PartnerViewModel partner) {
        Navigator.startPartnerDetailActivity(this, partner.getName(), partner.getUrl());
    }
}
