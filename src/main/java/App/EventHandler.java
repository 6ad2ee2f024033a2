/*
 * Routes request callbacks to the owning MIDlet: an added ModuleLoader in state 100 is set to 101
 * and started, while any other added ModuleLoader and every update or removal clear the MIDlet's
 * engine reference; added requests of other types are ignored.
 */
package App;

import unnamed.BaseRequest;
import unnamed.Callback3;
import unnamed.ModuleLoader;

final class EventHandler
    implements Callback3
{
    private final Zalo owner;
    EventHandler(Zalo zalo)
    {
        super();
        owner = zalo;
    }

    public final void onAdded(BaseRequest request)
    {
        if (request instanceof ModuleLoader)
        {
            ModuleLoader loader = (ModuleLoader)request;
            int State = loader.getState();
            if (State == 100)
            {
                loader.setState(101);
                loader.start();
            } else
            {
                Zalo.clearEngine(owner, null);
            }
        }
    }

    public final void onUpdated(BaseRequest basereq1)
    {
        Zalo.clearEngine(owner, null);
    }

    public final void onRemoved(BaseRequest basereq)
    {
        Zalo.clearEngine(owner, null);
    }

}
