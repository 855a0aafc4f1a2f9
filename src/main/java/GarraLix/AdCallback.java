package GarraLix;

/**
 * Both methods default to doing nothing, so subclasses override only what they need.
 */
public abstract class AdCallback
{
    public void onFailed()
    {
    }

    public void onSuccess()
    {
    }
}
