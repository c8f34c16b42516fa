package com.lanravo.common;

/**
 * Big-endian encoding helpers: the most significant byte comes first. Every setter returns the
 * offset just past what it wrote, so calls can be chained. Variable-length values are a 4-byte
 * signed count followed by the data, and a count of -1 stands for null.
 */
public class BufferUtils {
    
    /**
     * Lets getStringArray return both the array and the offset after it, since strings vary in
     * length.
     */
    public static class GetResult
    {
        public int newPos = 0;
        public Object result = null;
    } 

    public BufferUtils() {
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static boolean getBoolean(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 1)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        // Any nonzero byte reads as true; setBoolean writes only 0 or 1.
        return (buffer[offset]!=0);
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setBoolean(byte[] buffer, int offset, boolean value)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 1)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        buffer[offset] = (byte)(value?1:0);
        return offset+1;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static short getShort(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 2)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        
        // The byte is sign-extended before the shift, so the mask keeps only the high byte. For
        // example, bytes 0xFF,0x80 give high 0xFF00, low 0x0080, and the result 0xFF80 = -128.
        short ret = (short)(buffer[offset] << 8);
        ret = (short)(ret & 0xff00);
        
        short tmp = (short)(buffer[offset+1]);
        // Without this mask, a low byte of 0x80 would sign-extend to 0xFF80 and overwrite the high
        // byte.
        tmp = (short)(tmp & 0x00ff);
        
        return (short)(ret | tmp);
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setShort(byte[] buffer, int offset, int value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 2)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        
        // Only the low 16 bits of value are written. For example, 0x12345 is stored as 0x23,0x45.
        buffer[offset]=(byte)((value>> 8) & 0xFF);
        buffer[offset+1]=(byte)(value & 0xFF);
        
        return offset+2;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int getInt(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        int ret=0;
        // Each mask strips the sign extension of its byte; without the masks, a byte like 0x80
        // would set every higher bit. For example, 00 00 01 80 reads as 0x180 = 384.
        ret = buffer[offset] << 24;
        ret &= 0xff000000;
        
        int tmp = 0;
        tmp = buffer[offset+1] << 16;
        tmp &= 0x00ff0000;
        ret |= tmp;
        
        tmp = buffer[offset+2] << 8;
        tmp &= 0x0000ff00;
        ret |= tmp;
        
        tmp = buffer[offset+3];
        tmp &= 0x000000ff;
        ret |= tmp;
        
        return ret;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setInt(byte[] buffer, int offset, int value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        
        buffer[offset]=(byte)((value>>24) & 0xFF);
        buffer[offset+1]=(byte)((value>>16) & 0xFF);
        buffer[offset+2]=(byte)((value>> 8) & 0xFF);
        buffer[offset+3]=(byte)(value & 0xFF);
        
        return offset+4;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static long getLong(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 8)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        long ret=0L;
        // The cast to long must come before the shift. An int shift by 56 uses only the low five
        // bits of the count (24) and would misplace the byte.
        ret = ((long)buffer[offset]) << 56;
        ret &= 0xff00000000000000L;
        
        long tmp = 0L;
        tmp = ((long)buffer[offset+1]) << 48;
        tmp &= 0x00ff000000000000L;
        ret |= tmp;
        
        tmp = ((long)buffer[offset+2]) << 40;
        tmp &= 0x0000ff0000000000L;
        ret |= tmp;
        
        tmp = ((long)buffer[offset+3]) << 32;
        tmp &= 0x000000ff00000000L;
        ret |= tmp;
        
        tmp = ((long)buffer[offset+4]) << 24;
        tmp &= 0x00000000ff000000L;
        ret |= tmp;
        
        tmp = ((long)buffer[offset+5]) << 16;
        tmp &= 0x0000000000ff0000L;
        ret |= tmp;
        
        tmp = ((long)buffer[offset+6]) << 8;
        tmp &= 0x000000000000ff00L;
        ret |= tmp;
        
        tmp = (long)buffer[offset+7];
        tmp &= 0x00000000000000ffL;
        ret |= tmp;
        
        return ret;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setLong(byte[] buffer, int offset, long value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 8)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        
        buffer[offset]=(byte)((value>>56) & 0xFF);
        buffer[offset+1]=(byte)((value>>48) & 0xFF);
        buffer[offset+2]=(byte)((value>>40) & 0xFF);
        buffer[offset+3]=(byte)((value>>32) & 0xFF);
        buffer[offset+4]=(byte)((value>>24) & 0xFF);
        buffer[offset+5]=(byte)((value>>16) & 0xFF);
        buffer[offset+6]=(byte)((value>> 8) & 0xFF);
        buffer[offset+7]=(byte)(value & 0xFF);
        
        return offset+8;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static String getString(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        String ret=null;
        int len=getInt(buffer,offset);
        // A negative length is how setString encodes null, so this returns null rather than
        // throwing.
        if (len<0) return ret;
        if (buffer.length < (offset + 4 + len))
            throw new IllegalArgumentException("buffer too small");
        // Decodes with the platform default charset, as setString's getBytes() encodes, so both
        // ends must use the same one.
        ret=new String(buffer,offset+4,len);
        
        return ret;
    }

    /**
     * Advances by 4 plus the byte count that setString writes for the value.
     */
    public static int calcStringNewPosition(String val,int oldPos)
    {
        int newPos=oldPos;
        if (val==null) {
            newPos+=4;
        } else { 
            newPos+=val.getBytes().length + 4;
        }
        return newPos;
    }


    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setString(byte[] buffer, int offset, String value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        // Null is written as length -1 with no payload, taking 4 bytes.
        if (value==null) return setInt(buffer,offset,-1);
        byte[] tmp=value.getBytes();
        if (buffer.length < (offset + 4 + tmp.length))
            throw new IllegalArgumentException("buffer too small");
        
        int newOffset=setInt(buffer,offset,tmp.length);
        System.arraycopy(tmp,0,buffer,newOffset,tmp.length);
        return newOffset+=tmp.length;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static short[] getShortArray(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        short[] ret=null;
        int count=getInt(buffer,offset);
        int tmpOffset=offset+4;
        if (count<0) return ret;
        // Compares in long so a huge count cannot overflow count*2 and pass the check. A count
        // larger than the remaining bytes throws before any array is allocated.
        if ((long)count * 2 > (long)buffer.length - tmpOffset)
            throw new IllegalArgumentException("buffer too small");
        ret=new short[count];
        for (int i=0;i<count;i++) {
            ret[i]=getShort(buffer,tmpOffset);
            tmpOffset+=2;
        }
        return ret;
    }

    public static int calcShortArrayNewPosition(short[] val,int oldPos) {
        int newPos=oldPos;
        if (val==null) {
            newPos+=4;
        } else {
            // For example, 3 shorts from position 10 give 10 + 4 + 6 = 20.
            newPos+=4 + val.length*2;
        }
        return newPos;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setShortArray(byte[] buffer, int offset, short[] value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        if (value==null) return setInt(buffer,offset,-1);
        // The payload size is not checked up front. A buffer that is too small throws from
        // setShort partway through, after some bytes are written.
        int tmpOffset=setInt(buffer,offset,value.length);
        for (int i=0;i<value.length;i++) {
            tmpOffset= setShort(buffer, tmpOffset, value[i]);
        }        
        return tmpOffset;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int[] getIntArray(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        int[] ret=null;
        int count=getInt(buffer,offset);
        int tmpOffset=offset+4;
        if (count<0) return ret;
        if ((long)count * 4 > (long)buffer.length - tmpOffset)
            throw new IllegalArgumentException("buffer too small");
        ret=new int[count];
        for (int i=0;i<count;i++) {
            ret[i]=getInt(buffer,tmpOffset);
            tmpOffset+=4;
        }
        return ret;
    }

    public static int calcIntArrayNewPosition(int[] val,int oldPos)
    {
        int newPos=oldPos;
        if (val==null) {
            newPos+=4;
        } else {
            // For example, 2 ints from position 0 give 0 + 4 + 8 = 12.
            newPos+=4+val.length*4;
        }
        return newPos;
    }

    
    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setIntArray(byte[] buffer, int offset, int[] value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        if (value==null) return setInt(buffer,offset,-1);
        int tmpOffset=setInt(buffer,offset,value.length);
        for (int i=0;i<value.length;i++) {
            tmpOffset= setInt(buffer, tmpOffset, value[i]);
        }        
        return tmpOffset;
    }


    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static long[] getLongArray(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        long[] ret=null;
        int count=getInt(buffer,offset);
        int tmpOffset=offset+4;
        if (count<0) return ret;
        if ((long)count * 8 > (long)buffer.length - tmpOffset)
            throw new IllegalArgumentException("buffer too small");
        ret=new long[count];
        for (int i=0;i<count;i++) {
            ret[i]=getLong(buffer,tmpOffset);
            tmpOffset+=8;
        }
        return ret;
    }

    public static int calcLongArrayNewPosition(long[] val,int oldPos)
    {
        int newPos=oldPos;
        if (val==null) {
            newPos+=4;
        } else {
            newPos+=4+val.length*8;
        }
        return newPos;
    }

    
    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setLongArray(byte[] buffer, int offset, long[] value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        if (value==null) return setInt(buffer,offset,-1);
        int tmpOffset=setInt(buffer,offset,value.length);
        for (int i=0;i<value.length;i++) {
            tmpOffset= setLong(buffer, tmpOffset, value[i]);
        }        
        return tmpOffset;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    //This method returns the object ref to the string array and the new offset
    public static GetResult getStringArray(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        String[] ret=null;
        int count=getInt(buffer,offset);
        GetResult gRes=new GetResult();
        gRes.newPos=offset+4;
        if (count<0) {
            gRes.result=ret;
            return gRes;
        }
        // Each string needs at least its 4-byte length prefix, so count*4 is a lower bound. The
        // exact size is known only while reading.
        if ((long)count * 4 > (long)buffer.length - gRes.newPos)
            throw new IllegalArgumentException("buffer too small");
        ret=new String[count];
        for (int i=0;i<count;i++) {
            ret[i]=getString(buffer,gRes.newPos);
            gRes.newPos=calcStringNewPosition(ret[i],gRes.newPos);
        }
        gRes.result=ret;
        return gRes;
    }

    
    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setStringArray(byte[] buffer, int offset, String[] value) throws IllegalArgumentException{
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        if (value==null) return setInt(buffer,offset,-1);
        int tmpOffset=setInt(buffer,offset,value.length);
        for (int i=0;i<value.length;i++) {
            tmpOffset= setString(buffer, tmpOffset, value[i]);
        }        
        return tmpOffset;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static int setByteArray(byte[] buffer, int offset, byte[] value) {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        if (value==null) return setInt(buffer,offset,-1);
        int tmpOffset=setInt(buffer,offset,value.length);
        for (int i=0;i<value.length;i++) {
            buffer[tmpOffset] = value[i];
            ++tmpOffset;
        }        
        return tmpOffset;
    }

    //validates that the buffer and offset are valid; throws an IllegalArgumentException on failure  
    public static byte[] getByteArray(byte[] buffer, int offset)throws IllegalArgumentException {
        if (buffer == null || buffer.length < offset + 4)
            throw new IllegalArgumentException("invalid buffer (null or too small)");
        byte[] ret=null;
        int count=getInt(buffer,offset);
        int tmpOffset=offset+4;
        if (count<0) return ret;
        // Compared in long for the same overflow reason as the other array getters.
        if ((long)count > (long)buffer.length - tmpOffset)
            throw new IllegalArgumentException("buffer too small");
        ret=new byte[count];
        for (int i=0;i<count;i++) {
            ret[i]=buffer[tmpOffset];
            ++tmpOffset;
        }
        return ret;
    }

    public static int calcByteArrayNewPosition(byte[] val,int oldPos)
    {
        int newPos=oldPos;
        if (val==null) {
            newPos+=4;
        } else {
            // For example, 5 bytes from position 8 give 8 + 4 + 5 = 17.
            newPos+=4+val.length;
        }
        return newPos;
    }

}
