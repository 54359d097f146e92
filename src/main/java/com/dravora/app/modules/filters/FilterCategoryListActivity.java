/*
 * Shows every event category as a checkable row, checks the ones the view model's stored filter
 * marks as selected, and saves the whole list back with each row's check state. setUpViews sets up
 * the observer and then asks the view model for the categories. The observer shows loading and
 * errors, and on success hands the list to showCategories. That method keeps the list so
 * saveCategories can match row positions back to categories.
 */
package com.dravora.app.modules.filters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.model.Category;
import com.dravora.app.model.CategoryPresentationModel;
import com.dravora.app.model.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the event categories with the stored choice checked; save stores the new choice.
 */
public class FilterCategoryListActivity extends BaseActivity<FilterCategoryListViewModel> {

    private ListView categoriesListView;

    /**
     * Its order is the order of the rows. It starts empty, so pressing save before the list
     * arrives stores an empty list.
     */
    private List<Category> categories = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, FilterCategoryListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_category_list;
    }

    @Override
    protected void setUpViews() {
        Toolbar toolbar = findViewById(R.id.filter_category_list_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_filter_category_list);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        categoriesListView = findViewById(R.id.filter_category_list_view);
        // Multiple choice lets several rows be checked and makes isItemChecked report each row on
        // its own.
        categoriesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        findViewById(R.id.filter_category_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCategories();
            }
        });

        viewModel.getCategoriesResource().observe(this, new Observer<Resource<List<Category>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Category>> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS:
                            hideLoading();
                            showCategories(resource.getData());
                            break;

                        case LOADING:
                            showLoading();
                            break;

                        case ERROR:
                            hideLoading();
                            if (resource.getErrorMessage() != null) {
                                showError(resource.getErrorMessage());
                            }
                            break;
                    }
                }
            }
        });

        // Only starts the request; the result reaches showCategories through the observer above.
        viewModel.getCategories();
    }

    private void showCategories(List<Category> categories) {
        // Kept so that row i in saveCategories means the same category as here.
        this.categories = categories;

        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        categoriesListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        // Matching is by id rather than by row or name, so the stored choice still holds if the
        // list comes back in a different order.
        Set<Integer> selectedIds = new HashSet<>();
        List<CategoryPresentationModel> categoriesFilter = viewModel.getCategoriesFilter();
        if (categoriesFilter != null) {
            for (CategoryPresentationModel category : categoriesFilter) {
                if (category.isSelected()) {
                    selectedIds.add(category.getId());
                }
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            // Every row is set, checked or not, because a new adapter replaces the old rows each
            // time a list arrives.
            categoriesListView.setItemChecked(i, selectedIds.contains(categories.get(i).getId()));
        }
    }

    private void saveCategories() {
        List<CategoryPresentationModel> categoriesFilter = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // Unchecked categories are saved too, with their flag off. EventFilterActivity keeps
            // only the selected ones.
            categoriesFilter.add(new CategoryPresentationModel(category.getId(), category.getName(), categoriesListView.isItemChecked(i)));
        }
        viewModel.saveCategory(categoriesFilter);
        finish();
    }
}
