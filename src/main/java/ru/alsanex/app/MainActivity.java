/*
 * Hosts the Compose UI in a single activity and drives an AppSourceManager view model. onCreate
 * installs the Compose content, reusing a host view if one is already the content child. onResume
 * refreshes the view model and then starts from a pending result or triggers a first load, based
 * on its current state.
 */
package ru.alsanex.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AppSourceManager;
import unnamed.ClassReferences;
import unnamed.ComposeContent;
import unnamed.ComposeHostView;
import unnamed.ContentLambda;
import unnamed.LazyViewModel;
import unnamed.LifecycleOwnerTags;
import unnamed.ResultState;
import unnamed.SavedStateOwnerTags;
import unnamed.UiState;
import unnamed.UnitComponent;
import unnamed.ViewDefaults;
import unnamed.ViewModelOwnerLambda;
import unnamed.ViewModelStoreOwnerTags;

/** Single-Activity host for the Compose UI. */
public final class MainActivity extends UnitComponent {

    /**
     * The view model is created lazily for AppSourceManager from three owner lambdas on this
     * activity, which differ only by their kind byte.
     */
    public final LazyViewModel viewModelLazy = new LazyViewModel(ClassReferences.forClass(AppSourceManager.class),
            new ViewModelOwnerLambda(this, (byte) 1), new ViewModelOwnerLambda(this, (byte) 0),
            new ViewModelOwnerLambda(this, (byte) 2));

    public final AppSourceManager getViewModel() {
        return (AppSourceManager) viewModelLazy.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComposeContent content = new ComposeContent(1621411182, true,
                new ContentLambda(this, (byte) 14));
        // Looks at the first child of the window's content frame to find a host view that is
        // already installed.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeHostView existing = childAt instanceof ComposeHostView ? (ComposeHostView) childAt : null;
        // A reused host only gets new content; the owner tags and setContentView are skipped on
        // this path.
        if (existing != null) {
            existing.setParentCompositionContext(null);
            existing.setContent(content);
            return;
        }
        ComposeHostView view = new ComposeHostView(this);
        view.setParentCompositionContext(null);
        view.setContent(content);
        View decorView = getWindow().getDecorView();
        // Register this activity as the view tree's owner where none is set yet.
        if (LifecycleOwnerTags.find(decorView) == null) {
            // Each tag is written only when its lookup finds nothing, so owners already set on the
            // decor view are kept.
            decorView.setTag(2131034216, this);
        }
        if (ViewModelStoreOwnerTags.find(decorView) == null) {
            decorView.setTag(2131034220, this);
        }
        if (SavedStateOwnerTags.find(decorView) == null) {
            decorView.setTag(2131034219, this);
        }
        // Called after the tags are set, so the view tree can find its owners once it is attached.
        setContentView(view, ViewDefaults.contentLayoutParams);
    }

    @Override
    public final void onResume() {
        // refresh runs before the state is read, so the branches below see the refreshed view
        // model.
        super.onResume();

        AppSourceManager viewModel = getViewModel();
        viewModel.refresh();
        UiState state = (UiState) viewModel.state.getValue();
        // A ResultState is only acted on when isReady is true; otherwise it stays in place for a
        // later resume.
        if (state instanceof ResultState && viewModel.isReady()) {
            // The state is cleared before start receives its data, so this path consumes the
            // ResultState once.
            viewModel.setState(null);
            viewModel.start(((ResultState) state).data);
        } else if (state == null) {
            // A null state means nothing has loaded yet; any other non-result state is left
            // untouched.
            viewModel.load();
        }
    }
}
