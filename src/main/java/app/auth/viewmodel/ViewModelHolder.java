package app.auth.viewmodel;

public final class ViewModelHolder
{
    public final ScanViewModel2 viewModel;

    public ViewModelHolder(ScanViewModel2 viewModel) {
        this.viewModel = viewModel;
    }
}
