/*
 * Keeps one SkipNfcLiveNessViewModel reference, fixed at construction.
 */
package app.auth.viewmodel;

public final class ViewModelHolder
{
    public final SkipNfcLiveNessViewModel viewModel;

    public ViewModelHolder(SkipNfcLiveNessViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
