/*
 * Runs one animated transition between a source and a target component inside a CropBase panel.
 * animate is called over and over. The first call sets up and starts the SlotPanel step and adds
 * this task to the panel's task list. Each call advances the step until it reports done, and then
 * finish unregisters from the screen, detaches the source, calls attachTransition and stops the
 * step. run blocks until finished is set, and onResult draws the current frame.
 */
package unnamed;

import java.util.Vector;

final class TransitionTask
implements Callback2,
Runnable
{
    public TransitionTask(CropBase panel, Component target, Component source, SlotPanel step)
    {
        state = 1;
        this.started = false;
        this.finished = false;
        this.step = step;
        this.source = source;
        this.target = target;
        this.panel = panel;
        screen = panel.getScreen();
    }

    public final boolean animate()
    {
        switch(state)
        {
            case 1:
            default:
                if(!started)
                {
                    step.init(target, source);
                    step.start();
                    started = true;
                    // The panel's task list is created on first use.
                    if(CropBase.getTasks(panel) == null)
                        CropBase.setTasks(panel, new Vector());
                    CropBase.getTasks(panel).addElement(this);
                }
                boolean running;
                // When the step reports done, this task leaves the list before finish, so finish's
                // size check no longer counts it.
                if(!(running = step.animate()))
                {
                    CropBase.getTasks(panel).removeElement(this);
                    finish();
                }
                return running;

            case 2:
                int i = panel.getChildCount();
            {
                for(int j = 0; j < i; j++)
                {
                    Component child;
                    if((child = panel.getChild(j)) != null)
                    {
                        SizeHolder size;
                        child.setX((size = null).getValue());
                        child.setY(size.getValue());
                        child.setWidth(size.getValue());
                        child.setHeight(size.getValue());
                    }
                }

                panel.layoutChildren();
                if(System.currentTimeMillis() >= 0L)
                {
                    CropBase.transitionActive = true;
                    EditorHost host;
                    (host = panel.getScreen()).register(this);
                    host.repaint();

                    synchronized(this)
                    {
                        finished = true;
                        notify();
                    }
                }
                return false;
            }
        }
    }

    public final void finish()
    {
        screen.unregister(this);
        source.setParent(null);
        // The third argument is true when either scroll offset is positive.
        panel.attachTransition(target, source, scrollX > 0 || scrollY > 0);
        step.stop();
        // Only when no tasks remain on the panel: a positive scrollX restores the target's scroll,
        // a positive scrollY does nothing more, and otherwise the screen repaints.
        if(CropBase.getTasks(panel).size() == 0 && scrollX >= 0)
        {
            if(scrollX > 0)
                target.setScrollPosition(scrollX);
            else
            if(scrollY > 0)
                ;
            else
                screen.repaint();
        }
        // Sets finished under the monitor and notifies, so a thread waiting in run wakes without
        // waiting out its 50 ms.
        synchronized(this)
        {
            finished = true;
            notify();
        }
        // onDone runs last, after the state is complete and waiters are released.
        if(onDone != null)//removal
            onDone.run();
    }

    public final void onResult(Graphics2 g)
    {
        step.draw(g);
    }

    /**
     * Waits 50 ms at a time, checking finished each round, and returns once it is set.
     */
    public void run()
    {
        do
        {
            if(this.finished)
                break;
            try
            {
                synchronized(this)
                {
                    wait(50L);
                }
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        } while(true);
    }

    private int state;
    private boolean started;
    private boolean finished;
    private SlotPanel step;
    private CropBase panel;
    private EditorHost screen;
    private Component target;
    private Component source;
    /**
     * Scroll offsets set from outside; finish reads them to choose the attachTransition flag and
     * the scroll restore.
     */
    int scrollX;
    int scrollY;
    Runnable onDone;
}
