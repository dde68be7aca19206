/*
 * Value key for a file name: equality, hash code and string form all come from fileName alone.
 */
package unnamed;

public final class Apk implements ApkKey
{
    public final String fileName;

    public Apk(String fileName)
    {
        this.fileName = fileName;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof Apk)
        {
            // fileName must be non-null here and in hashCode, or these calls throw.
            return this.fileName.equals(((Apk) obj).fileName);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return this.fileName.hashCode();
    }

    @Override
    public final String toString()
    {
        return Text.join("Apk(fileName=", this.fileName, ")");
    }
}
