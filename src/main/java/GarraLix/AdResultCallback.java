package GarraLix;

/**
 * All defaults do nothing. Show paths use either onResult or onDismissed and onClicked.
 */
public abstract class AdResultCallback
{
    public void onDismissed()
    {
    }
    
    public void onResult(boolean status)
    {
    }

    public void onClicked()
    {
    }
}
