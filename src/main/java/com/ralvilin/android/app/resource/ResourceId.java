package com.ralvilin.android.app.resource;

/**
 * Names a resource by its type (avatar, story photo, story video and their sizes) and id. Equal ids
 * name the same resource whatever their priority; a higher priority is scheduled first.
 */
public class ResourceId
{
    private final int type;
    private final Long id;
    private final int priority;

    public ResourceId(int type, Long id)
    {
        this(type, id, 0);
    }

    public ResourceId(int type, Long id, int priority)
    {
        this.type = type;
        this.id = id;
        this.priority = priority;
    }

    public int getType()
    {
        return type;
    }

    public Long getId()
    {
        return id;
    }

    public int getPriority()
    {
        return priority;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ResourceId))
        {
            return false;
        }
        ResourceId other = (ResourceId) o;
        return type == other.type && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode()
    {
        return 31 * type + (id == null ? 0 : id.hashCode());
    }

    @Override
    public String toString()
    {
        return "ResourceId{" + type + ":" + id + ", priority=" + priority + "}";
    }
}
