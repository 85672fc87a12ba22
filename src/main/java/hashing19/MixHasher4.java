package hashing19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A weighty mix-hasher using int constants and mixing operations.
 */
public final class MixHasher4 {
    
    /**
     * Every method reads seed when called, and none of them writes seed or any other field, so a
     * result depends only on the arguments and the current seed; instances with equal seeds give
     * equal outputs. In these expressions + and - bind tighter than shifts, which bind tighter
     * than &, then ^, then |: a+b^c is (a+b)^c and x|y^z&m is x|(y^(z&m)). Adding parentheses
     * changes results. Shift and rotate distances use only their low 5 bits, so &31 does not
     * change them, and a distance of 0 leaves the operand as it is.
     */
    public int seed = 945811;
    public final long salt;

    public MixHasher4() {
        salt = 663565292L;
    }
    
    /**
     * Applies a deterministic mix of bitwise operations to the given array of double values.
     * For each value a weight factor is computed from the seed-driven state, and the value
     * is scaled by that factor and divided by the magnitude of the state.
     *
     * @param data An array of double values to be processed. If null, the method returns
     *             an empty array. Only the first min(length, 32) elements are processed.
     * @return A new array containing the processed values, each adjusted by a calculated
     *         weight factor. The returned array length matches the input array length,
     *         limited to 32 elements.
     */
    public double[] weighDoubles(double[] data) {
        // The loop bound comes from out's length, so null data is never indexed, and at most 32
        // values are read.
        double[] out=new double[data==null?0:Math.min(data.length,32)];
        int h=seed;
        int acc=Integer.reverseBytes(h)^0x278d35df;
        int state=663565791;
        for(int i=0;i<out.length;i++){
            Double.doubleToLongBits(data[i]);
            for(int r=2;r>0;r--){
                // Both passes use the same h and state and differ only in r, which is 2 and then
                // 1.
                acc=acc+h*h+r^(h+state)*505;
            }
            state=((seed|acc)^acc&0x161)+(acc+h);
            int mix=(Integer.rotateLeft(state,13)+acc^h)&127;
            // The divisor is at least 1.0, so it is never zero. Casting acc to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0; Math.abs on the int would stay
            // negative. The factor mix+1.0 runs from 1 to 128, so NaN stays NaN and an infinity
            // keeps its sign.
            out[i]=(data[i]*(mix+1.0))/(Math.abs((double)acc)+1.0);
        }
        return out;
    }

    /**
     * Mixes the provided value with the seed and returns the result.
     * <p>
     * This method performs a series of bitwise transformations and arithmetic operations
     * to produce a new integer based on the input and the seed.
     *
     * @param value The input integer to mix.
     * @return A new integer that is the result of the mixing process.
     */
    public int mixInt(int value){
        int acc=value^seed;
        int rev=Integer.reverse(acc)^0x278d37ca;
        int state=663566282+(Integer.reverseBytes(rev)^rev);
        for(int i=0;i<4;i++) acc^=state-seed;
        int loop=3;
        // The body runs three times. acc is rebuilt from state and value on each pass, so only rev
        // builds up across passes.
        while(loop-->0){
            acc=(state|value)^state&0x98;
            rev^=Integer.highestOneBit(rev)^acc;
        }
        int mix=Integer.rotateLeft(state*state+(acc>>(state&31)),10);
        return rev-value^mix+rev;
    }
    
    /**
     * Transforms the given string into a mixed variant by applying a series of bitwise operations, rotations,
     * and transformations based on the seed and input character data.
     *
     * @param text The input string to mix. If null, an empty string is used.
     * @return The transformed string of printable characters, one for each of the first 64 input characters.
     */
    public String toMixedString(String text){
        int acc=seed;
        int state=Integer.reverseBytes(acc)^0x278d3488;
        int key=663565448;
        String input=(text==null)?"":text;
        // Limit processing length
        int len=Math.min(input.length(),64);
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<len;i++){
            char ch=input.charAt(i);
            acc=acc*acc-(acc^state);
            // Integer addition wraps, but only adding zero leaves a value unchanged, so this
            // branch runs only while seed is 0; any other seed always takes the else branch.
            if(state+seed==state){
                acc=acc^(key+state);
                key-=Integer.rotateRight(acc,seed&31)^key-ch;
            } else {
                key+=acc^acc;
            }
            int sum=acc+ch;
            state=(state^(state-acc^sum))+(sum*169^acc-key);
            int mode=(acc>>(key&31))&3;
            switch(mode){
            case 0:
                state=Integer.reverse(ch)^key;
                break;
            case 1:
                state=Integer.bitCount(acc)^acc;
                break;
            case 2:
                acc=((seed|key)^key&0x37e)-ch*key^acc;
                break;
            default:
                state+=acc-seed-state*key;
                break;
            }
            int mix=Integer.rotateLeft(key,29)+state;
            int out=mix^acc;
            // out&63 is 0..63, so each output character runs from space (32) to '_' (95), and the
            // output is exactly as long as the processed prefix.
            char c=(char)(32+(out&63));
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Hashes a given matrix of integers using a chained series of bitwise transformations
     * and arithmetic operations driven by the seed.
     * The matrix is traversed per row and per element, and each element
     * updates a small set of state variables (h, s, v) via mixing operations.
     * The final combined 64-bit hash is derived from the state variables.
     *
     * @param input The matrix of integers to hash. Can be null, in which case the hash of the initial state is produced.
     * @return A 64-bit hash computed from the seed and the structure/content of the input matrix.
     */
    public long hashMatrix(int[][] input){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d34f7;
        int v=663565559;
        int rows=(input==null)?0:Math.min(input.length,16);
        for(int i=0;i<rows;i++){
            int[] row=input[i];
            // A null row is skipped just like an empty one, so {{1}, null}, {{1}, {}} and {{1}}
            // hash alike. Only the first 16 rows and the first 16 columns of each row count, so
            // values beyond them never change the hash.
            if(row==null) continue;
            int cols=Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int val=input[i][j];
                if(s+h>=val){
                    int t=s+(v>>>(val&31));
                    s=t^(seed^v^(t+seed)*123);
                } else {
                    h+=h*val^(s^val);
                }
                int mix=h^s+h+(h^s);
                s^=(seed+mix)*7-(v>>>(v&31));
                v+=s>>(val&31)^mix-mix;
                h=mix^v;
            }
        }
        int t=Integer.rotateLeft(v,4)-s^h;
        // The cast to long must come before the shift, because Java shifts an int by 32 as a shift
        // by 0. Masking v stops sign extension: v=-1 would otherwise become 0xFFFFFFFFFFFFFFFF and
        // flip every bit of the high word. The other 64-bit results are packed the same way.
        return (((long)t)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Partitions the given array of integers into buckets based on a computed hash value.
     * Each integer in the array is transformed using a mixing algorithm, and the resulting
     * state determines which bucket it will be assigned to.
     *
     * @param data The array of integers to be bucketed. The method processes up to the first 32
     *             elements of the array. If {@code data} is {@code null}, no elements are processed.
     * @return A map where each key represents a bucket index and the associated value is a list
     *         of transformed integers assigned to that bucket.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] data){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d34af;
        int v=663565487;
        int n=(data==null)?0:Math.min(data.length,32);
        // The TreeMap returns buckets in ascending key order. Only buckets that received a value
        // appear, and each list keeps input order. Stored tokens are val^s, not the input values.
        Map<Integer,List<Integer>> out=new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int val=data[i];
            for(int r=0;r<2;r++){
                h^=s>>(s&31)^(s+s)*689;
            }
            int mode=(s+h)&3;
            switch(mode){
            case 0:s+=Integer.rotateLeft(s,s&31);
                break;
            case 1:h^=h+v;
                break;
            case 2:h-=v-s;
                break;
            case 3:v+=s^val^((h|val)^h&0x143);
                break;
            default:s-=(h|v)^h&0x3b8;
            }
            v-=(s&0x1bb^(s|h))-v*h;
            s=(h>>>(v&31))+(h^h);
            // Clearing the sign bit before % keeps the key in 0..15, because Java's % takes the
            // sign of the dividend: -5 % 16 is -5.
            int key=((Integer.rotateLeft(v,16)^h^s)&0x7fffffff)%16;
            List<Integer> bucket=out.get(key);
            if(bucket==null){
                bucket=new ArrayList<Integer>();
                out.put(key,bucket);
            }
            int token=val^s;
            bucket.add(token);
        }
        return out;
    }

    /**
     * Mixes the provided value with the current seed using a series of bitwise
     * operations, transformations, and arithmetic to produce a new integer value.
     * This method applies a sequence of mutations including reversal and rotation
     * to derive the final output.
     *
     * @param value The input integer to be mixed with the seed.
     * @return The resulting integer after the mixing process.
     */
    public int mixSeed(int value){
        int s=Integer.reverse(value^seed)^0x278d3654;
        s=s+((Integer.lowestOneBit(value)^s)+(s+value)*77);
        int i=3;
        int m;
        // The body runs three times, with i at 3, 2 and 1. The m left after the loop is the one
        // from the last pass, and it sets rot below.
        do {
            m=((0x278d3654|value)^0x54)-(s-663565908);
            s=s+m+(Integer.highestOneBit(m)^0x278d3654);
        } while(--i>0);
        int rot=m&31;
        int c=s+Integer.rotateLeft(s,rot);
        m=m^Integer.rotateLeft(663565908,rot)-Integer.rotateRight(c,rot);
        s=c-(seed+663565908);
        int t=s^(m*m^(Integer.reverseBytes(s)^0x278d3654));
        return m^Integer.rotateLeft(663565908,3)-t;
    }
    
    /**
     * Generates a histogram representation of the characters in the given input string
     * by processing and mixing the character values with deterministic transformations.
     * Each character is processed in reverse order and mapped to a bucket in the histogram
     * based on a computed hash.
     *
     * @param input The input string to be analyzed and converted to a histogram.
     *              If null, an empty string is used instead.
     * @return An array of 8 integers where each element holds the accumulated weight of
     *         the characters hashed into that bucket.
     */
    public int[] histogram(String input){
        int h=seed;
        int s=Integer.reverse(h)^0x278d3555;
        int v=663565653;
        String str=(input==null)?"":input;
        int n=Math.min(str.length(),64);
        int[] buckets=new int[8];
        for(int i=0;i<n;i++){
            // Counting down from n-1 walks the first 64 characters backwards, so in a longer
            // string the characters past index 63 are never read.
            char ch=str.charAt(n-1-i);
            for(int r=2;r>0;r--){
                h-=h+ch+s*ch;
                s+=(seed^v)-(h+r);
            }
            int t=v-((Integer.bitCount(h)^v)+Integer.rotateRight(v,s&31));
            for(int r=0;r<2;r++){
                int mix=Integer.rotateRight(s,s&31);
                if(mix<s){
                    t=seed*t-((t&0x53)^(t|ch));
                } else {
                    s^=t-seed^h*t;
                }
            }
            int u=t+Integer.rotateLeft(h,s&31);
            v=u+(u>>(h&31));
            int key=(Integer.rotateLeft(v,23)+s^h)&0x7fffffff;
            // Each character adds 1 to 4 to a single bucket, so the bucket total lies between n
            // and 4n; 10 characters give 10 to 40. Clearing the sign bit keeps key%8 in 0..7.
            buckets[key%8]+=(s&3)+1;
        }
        return buckets;
    }
    
    /**
     * Transforms a given integer using a series of bitwise operations, rotations, and additions
     * combined with the seed.
     *
     * @param value The integer to be transformed.
     * @return The transformed integer result based on the input and the seed.
     */
    public int mixValue(int value){
        int k=value^seed;
        int b=Integer.reverseBytes(k)^0x278d34f2;
        b=b+(b^b);
        b=b-((k+k)*341-b*b);
        int mix=663565554;
        b=b-(mix+k^b*b);
        return k^Integer.bitCount(seed)^Integer.rotateLeft((b|b)^b&0x12c,4)+b;
    }
    
    /**
     * Groups the given array of integers into buckets based on a computed hash value.
     * Each integer is transformed using internal transformations and then stored into
     * one of 10 buckets determined by the hashed value.
     *
     * @param data The array of integers to be grouped into buckets.
     *             If null or empty, an empty map is returned.
     * @return A map where the keys represent bucket indices and the values are lists
     *         of transformed integers belonging to each bucket.
     */
    public Map<Integer,List<Integer>> bucketByModulo(int[] data){
        int h=seed;
        Integer.reverseBytes(h);
        int n=(data==null)?0:Math.min(data.length,32);
        Map<Integer,List<Integer>> out=new TreeMap<Integer,List<Integer>>();
        int v=663565793;
        for(int i=0;i<n;i++){
            int val=data[i];
            int t=v>>>(v&31);
            h-=(Integer.lowestOneBit(seed)^h)-(t>>(h&31));
            int mode=(v+h)&3;
            switch(mode){
            case 0:h-=Integer.rotateRight(t,h&31)^(Integer.bitCount(val)^t);
                break;
            case 1:h-=v^h;
                break;
            default:Integer.rotateRight(h,val&31);
            }
            v=t+h;
            Integer.rotateLeft(t,v&31);
            for(int r=0;r<2;r++){
                h=h+v;
            }
            // Keys fall in 0..9 by the same masking, so at most ten buckets appear.
            int key=((Integer.rotateLeft(v,9)+t^h)&0x7fffffff)%10;
            
            List<Integer> bucket=out.get(key);
            if(bucket==null){
                bucket=new ArrayList<Integer>();
                out.put(key,bucket);
            }
            int token=val^t;
            bucket.add(token);
        }
        return out;
    }
    
    /**
     * Transforms the given byte array into a new array using a series of bitwise operations
     * driven by the key, the seed and the evolving internal state.
     *
     * @param data The input byte array to be transformed. Can be null, in which case an empty array is returned.
     * @param key A value mixed with the seed to initialize the transformation.
     * @return A new byte array, the length of which is the minimum between the input array length and 32,
     *         where each element is derived from the transformation of the corresponding input byte.
     */
    public byte[] mixBytes(byte[] data,int key){
        int k=key^seed;
        int b=Integer.bitCount(k)^0x278d3704;
        int s=663566084;
        byte[] out=new byte[data==null?0:Math.min(data.length,32)];
        for(int i=0;i<out.length;i++){
            byte d=data[i];
            int v=k^((s|seed)^s&0x342);
            // d is sign-extended, so byte -1 enters the product as -1, not 255.
            int mode=(b*d)&3;
            switch(mode){
            case 0:s^=s-v^((b|s)^b&0x2a3);
                break;
            case 1:b=(v>>(s&31))-(v>>>(v&31));
                break;
            default:b-=(b+seed)*241-(d+v);
                break;
            }
            s-=b+s;
            k=v^(Integer.reverse(seed)^v);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i]=(byte)(Integer.rotateLeft(s,14)-b^k);
        }
        return out;
    }
    
    /**
     * Transforms the input integer using a sequence of bitwise operations, rotations,
     * and arithmetic operations to produce a scrambled output value.
     *
     * @param value The input integer to be transformed.
     * @return An integer derived from the input value and the seed.
     */
    public int churn(int value){
        int k=seed^value;
        int b=Integer.bitCount(k)^0x278d35f5;
        int z=k>>>21^((k|seed)^k&0xc5);
        int y=b+(663565813+b-b);
        int x=z+z^0x278d35f5;
        int w=value*y^y^(Integer.reverse(seed)^z);
        x=x-(Integer.rotateLeft(x,z&31)+((z|z)^z&0x20c));
        int u=z-(Integer.rotateLeft(w,seed&31)-Integer.rotateRight(w,x&31));
        Integer.lowestOneBit(w);
        for(int i=0;i<4;i++){
            x+=(seed|x)^x&0x285;
        }
        return w^(u^Integer.rotateLeft(x,23));
    }

    /**
     * Generates a finalized hash from the given input integer. The input is first scrambled
     * by {@code HashMixer4} and then mixed with the seed using XOR, rotations
     * and arithmetic.
     *
     * @param value The input integer to be hashed.
     * @return The finalized hash integer produced from the given value.
     */
    public int finalizeHash(int value){
        // Everything below works on the scrambled result m rather than on value itself.
        int m=new app.hash54.HashMixer4().scrambleInt(value);
        int x=seed^m;
        int y=Integer.reverse(x)^0x278d36df;
        int z=663566047;
        for(int i=0;i<2;i++){
            int mode=z&31;
            // An arithmetic right shift never raises a non-negative y and moves a negative y
            // toward -1, so the else branch runs only for a negative y other than -1 with a
            // nonzero shift, e.g. y=-8 and mode=1 give -4, which is greater than -8.
            if((y>>mode)<=y){
                z=Integer.rotateRight(z,mode)^Integer.rotateLeft(y,x&31);
            } else {
                z=z-Integer.rotateLeft(x,i&31);
            }
        }
        int w=seed*z^x*z;
        for(int i=2;i>0;i--){
            x=x-(z+m^Integer.rotateRight(z,seed&31))+Integer.rotateRight(w,i&31);
        }
        int t=z-(x+seed+(m^w));
        int top=Integer.highestOneBit(seed)^w;
        return Integer.rotateLeft(top,7)^x+((t|t)^t&0x254)^w+(top^top);
    }
    
    /**
     * Splits the input string into multiple sub-strings based on a hashing and
     * bitwise mixing process. Each character is appended to the current piece, and
     * the piece is closed whenever the mixed state meets a bit condition.
     *
     * @param input The input string to be split. If null, an empty string is used.
     *              Only the first 64 characters are processed.
     * @return A list of sub-strings produced based on the hashing and mixing logic.
     */
    public List<String> splitHashed(String input){
        int h=seed;
        Integer.reverse(h);
        String str=(input==null)?"":input;
        int n=Math.min(str.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder cur=new StringBuilder();
        int v=663565755;
        for(int i=0;i<n;i++){
            char ch=str.charAt(i);
            Integer.reverse(seed);
            int x=h^seed;
            int s=v-seed;
            int t=x^x*h+((s|x)^s&0x248);
            Integer.lowestOneBit(seed);
            for(int r=0;r<4;r++){
                s^=Integer.bitCount(h);
            }
            for(int r=1;r>0;r--){
                if(t*s>h){
                    t+=h*t;
                } else {
                    t^=t-seed;
                }
            }
            v=s-h;
            cur.append(ch);
            // &6 tests bits 1 and 2, and a piece closes only when both are clear. Each processed
            // character lands in exactly one piece, no piece is empty, and joining the pieces
            // gives the first 64 characters.
            int bits=(Integer.rotateLeft(v,28)-t^h)&6;
            if(bits==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        // The open tail piece is added only if it is nonempty, so an empty or null input gives an
        // empty list.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Performs a series of bit-mixing and transformations on the given input integer
     * based on the seed and bitwise operations including rotations and XOR.
     *
     * @param value The input integer to be processed.
     * @return The transformed integer result after applying the mixing operations.
     */
    public int rotateMix(int value){
        int k=seed^value;
        int s=663565509;
        int b=Integer.bitCount(k)^0x278d34c5;
        int w=b^(Integer.reverseBytes(seed)^0x278d34c5^663565509-b);
        int x=k-(663565509+k);
        int mode=Integer.rotateLeft(x,x&31);
        switch(mode&3){
            case 0:
                x+=w+w;
                break;
            case 1:
                x=((seed|w)^w&0x6b)-(x^value);
                break;
            case 2:
                w=w^Integer.lowestOneBit(663565509)^x+663565509;
                break;
            case 3:
                w+=(663565509>>>(value&31))+(663565509+w);
                break;
            default:
                s=663565509-(Integer.bitCount(seed)^x);
        }
        for(int i=0;i<3;i++){
            if(x*i!=s){
                s-=Integer.lowestOneBit(seed)^s^x*seed;
            } else {
                w-=(s^x)+(Integer.highestOneBit(seed)^x);
            }
        }
        int zero=x-x;
        int last=w+value*x;
        return Integer.rotateLeft(Integer.rotateLeft(x,x&31)^(Integer.highestOneBit(zero)^last)^zero,30)-last^x;
    }
    
    /**
     * Splits the given input string into a list of substrings based on transformation of
     * character values combined with internal mixing computations. The boundaries of the
     * pieces are chosen by bitwise operations and conditional logic on the mixed state.
     *
     * @param input The input string to be split. If null, an empty string is processed.
     *              Only the first 64 characters are processed.
     * @return A list of strings derived by splitting the input string based on the described logic.
     */
    public List<String> splitByRotation(String input){
        int h=seed;
        int x=Integer.bitCount(h)^0x278d3767;
        int v=663566183;
        String str=(input==null)?"":input;
        int n=Math.min(str.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder cur=new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=str.charAt(i);
            v-=(x+v)*621-(h^x);
            int t=Integer.rotateLeft(h,ch&31)^v*v;
            if(v>=t) v^=v*t;
            else x+=x+x+((x|v)^x&0x48);
            x=(x+v)*957-(v+ch);
            int u=t+(((t|v)^t&0x28)+(v^x));
            h=u^(Integer.rotateRight(u,v&31)^x+x);
            cur.append(ch);
            // A piece closes when bits 1 and 2 are both clear, as in splitHashed.
            if(((Integer.rotateLeft(v,24)-x^h)&0b110)==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Generates a sequence of combined long values derived from the input integer value
     * using deterministic transformations and the seed.
     *
     * @param length The input integer influencing the length of the generated sequence.
     *               The final sequence size is determined by a capped value of min(64, max(0, length)).
     * @return A list of long values representing the generated sequence.
     */
    public List<Long> longSequence(int length){
        int k=seed^length;
        int v=Integer.bitCount(k)^0x278d3561;
        int h=663565665;
        List<Long> out=new ArrayList<Long>();
        // A negative length gives an empty list. Values above 64 still give 64 elements, but k
        // starts from seed^length, so lengths of 64 and 100 give different sequences.
        int n=Math.min(64,Math.max(0,length));
        for(int i=0;i<n;i++){
            int[] t=new int[2];
            int j=n-1-i;
            int tmp=k+(v>>>(seed&31));
            t[0]=(tmp|tmp)^tmp&0xd3;
            t[1]=(j|v)^v&0x2b8;
            for(int r=0;r<2;r++){
                h+=v+v-(Integer.bitCount(t[r])^h);
            }
            k=tmp+(v>>>(tmp&31)^h>>(v&31));
            h^=h^h;
            long g=(((long)(Integer.rotateLeft(h,25)-v^k))<<32)^(h&0xffffffffL);
            out.add(g);
        }
        return out;
    }
    
    /**
     * Generates a sequence of long values based on the provided key
     * and the seed. The method performs a series of
     * bit manipulations and arithmetic transformations to produce a mixed
     * sequence of long values.
     *
     * @param key The input key used to influence the mixing process. The sequence size
     *            is min(64, max(0, key)).
     * @return A list of long values representing the mixed sequence.
     */
    public List<Long> mixLongs(int key){
        int v=seed^key;
        int h=Integer.reverseBytes(v)^0x278d34b7;
        int z=663565495;
        List<Long> out=new ArrayList<Long>();
        // The size rule is the same: key below 1 gives an empty list, and key 70 gives 64 elements
        // that differ from those for key 64.
        int n=Math.min(64,Math.max(0,key));
        for(int i=0;i<n;i++){
            int w=v^(v^h);
            h-=(z|seed)^z&0x294;
            z=z-w-Integer.rotateRight(w,seed&31)-(h<<(seed&31));
            if((z+h)!=w){
                z=h-w;
                h=(w+z)*707^Integer.rotateLeft(z,h&31);
            }
            v=h>>(seed&31);
            int top=Integer.rotateLeft(z,30)-h^v;
            long g=(((long)top)<<32)^(z&0xffffffffL);
            out.add(g);
        }
        return out;
    }
    
    /**
     * Combines the input integer with the seed and applies various bitwise
     * operations such as reversals, rotations, and conditional logic
     * to produce a transformed integer result.
     *
     * @param value The input integer to be mixed using the seed and operations.
     * @return A transformed integer derived from the combination of the input value
     *         and the seed using a series of bitwise manipulations.
     */
    public int mixInts(int value){
        int k=value^seed;
        int b=0x278d3667^Integer.reverse(k);
        int c=(k>>7)-(Integer.reverseBytes(seed)^k);
        int d=k-((b<<(seed&31))+k*value);
        b=b^Integer.reverse(c);
        for(int i=4;i>0;i--){
            if((d^b)<b){
                b=c-value;
            } else {
                d+=Integer.lowestOneBit(i)^c;
            }
        }
        b^=Integer.rotateRight(b,d&31);
        return Integer.rotateLeft(d+d,2)^d^b;
    }
    
    /**
     * Processes an array of long integers in reverse order and transforms them through a sequence of
     * arithmetic, bitwise, and other operations to produce a single long value. The
     * operations include XOR, bit rotation, addition, subtraction, and conditional logic
     * based on the array contents and the seed.
     *
     * @param data The array of long values to be processed. If {@code null}, no values
     *             are processed. The length of the processed array is limited
     *             to {@code min(length, 32)}.
     * @return A long value derived from the processing of the input array.
     */
    public long hashLongs(long[] data){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d3402;
        int v=663565314;
        int n=(data==null)?0:Math.min(data.length,32);
        for(int i=0;i<n;i++){
            // The first n elements are read from last to first.
            long val=data[n-1-i];
            // XOR of the two halves folds 64 bits into 32, so 0L and -1L both give 0, as does any
            // value with equal halves.
            int mix=(int)(val^(val>>>32));
            for(int r=0;r<2;r++){
                v=(v-seed^((v|h)^v&0x19a))-(h>>(h&31));
            }
            int mode=((v|s)^v&0x2e6)&3;
            switch(mode){
            case 0:s-=Integer.reverse(h)^h;
                break;
            case 1:v+=seed+h;
                break;
            case 2:s+=s>>(mix&31);
                break;
            case 3:v+=Integer.reverse(seed)^h;
                break;
            default:s+=v;
                s+=seed*v;
                break;
            }
            int t=v-(mix+v+Integer.rotateLeft(s,v&31));
            int u=t-(seed+t)*501;
            int w=u^u-s;
            v=((h|w)^h&0x1b9)-(s-w);
        }
        int top=Integer.rotateLeft(v,29)+s^h;
        return (((long)top)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Computes a hash value for the given 2D matrix of integers using a custom hashing algorithm.
     * The method processes rows and columns of the matrix with a series of deterministic
     * operations incorporating the matrix values and the instance's seed.
     * The computation includes a mixture of bitwise operations, arithmetic, and rotations
     * to produce a 64-bit hash.
     *
     * @param input A 2D array of integers to be hashed. Each row and column is limited to
     *              a maximum of 16 elements for processing. If the input is null, the method
     *              computes the hash using no values.
     * @return A 64-bit hash value derived from the input matrix values and the instance seed.
     */
    public long hashMatrixLongs(int[][] input){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d3500;
        int v=663565568;
        int rows=(input==null)?0:Math.min(input.length,16);
        for(int i=0;i<rows;i++){
            int[] row=input[i];
            if(row==null) continue;
            int cols=Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int val=input[i][j];
                int t=h-(h*v-(h^s));
                int mix=(t^(t^s))-(((s|v)^s&0x154)+v*val);
                v=(v+mix)*797+(mix+val);
                h=mix^(v-mix<=1?(val+mix)*957-s*mix:seed+s);
            }
        }
        int top=Integer.rotateLeft(v,24)+s^h;
        return (((long)top)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Combines an input value with the seed and another key
     * to produce a resulting integer using iterative bitwise operations and arithmetic
     * manipulations. The transformation process involves reversing bits, bitwise
     * XORs, rotations, and conditional logic.
     *
     * @param value The primary input integer to be processed.
     * @param key   An additional integer used in conjunction with the primary input for combined operations.
     * @return An integer that is the result of transformations involving the provided inputs and the seed.
     */
    public int combine(int value,int key){
        int mix=(key^value)^seed;
        int acc=Integer.reverse(mix)^0x278d34f3;
        for(int i=0;i<4;i++){
            // The test reads only seed and constants, so all four passes take the same branch,
            // chosen once per seed value.
            if((seed+663565555)*885<28){
                acc=acc^(acc-value);
            } else {
                mix=mix-mix*acc;
            }
        }
        int t=acc-((mix+acc)*791-Integer.rotateRight(663565555,seed&31));
        int val=mix-(t<<(mix&31));
        int ret;
        if((Integer.highestOneBit(t)^0x278d34f3)>t){
            val+=t-value;
            ret=663565555+t*t;
        } else {
            ret=0x278d34f3^t*val-(val<<(t&31));
        }
        return Integer.rotateLeft(ret-(Integer.reverseBytes(ret)^t^val>>>(seed&31)),17)-t^val;
    }
    
    /**
     * Generates a hash-like integer value for the provided string using a combination of mixing
     * operations and the given key. The characters are processed in reverse order with bitwise
     * manipulations and arithmetic operations.
     *
     * @param text The input string to be processed and hashed. If null, an empty string is used.
     * @param key  An integer key used to influence the hashing process.
     * @return An integer derived from the input string and key.
     */
    public int hashStringSeeded(String text,int key){
        int k=seed^key;
        int v=Integer.bitCount(k)^0x278d350f;
        int t=663565583;
        String str=(text==null)?"":text;
        int n=Math.min(str.length(),64);
        for(int i=0;i<n;i++){
            char ch=str.charAt(n-1-i);
            int u=v+(t+seed^t>>>(ch&31));
            t=u-u;
            if(t*k<ch){
                t-=(u+((u+t)*465-((t|k)^t&0x2cc)))*t;
            } else {
                Integer.lowestOneBit(seed);
            }
            v=(k+k)*105;
        }
        return Integer.rotateLeft(t,16)^k^v;
    }
    
    /**
     * Computes cumulative long values based on mix-and-transform operations
     * applied to the given integer array. The operations include XOR, rotation,
     * bitwise manipulations, and additive transformations driven by internal state variables.
     * Each output element is the running total after the corresponding input value.
     *
     * @param data An array of integers to be processed.
     *             If null, the returned array will have a length of zero.
     * @return An array of cumulative long values derived from the input array.
     *         The length of the returned array is the minimum of
     *         the input array length and 32.
     */
    public long[] cumulativeLongs(int[] data){
        int seedBase=seed;
        Integer.reverseBytes(seedBase);
        long[] out=new long[data==null?0:Math.min(data.length,32)];
        int mixer=663565882;
        long total=0;
        for(int i=0;i<out.length;i++){
            int val=data[i];
            int acc=((seedBase|mixer)^seedBase&0x66)+(seedBase^Integer.reverse(val));
            int bits=(acc|val)^acc&0x2cf;
            for(int r=0;r<2;r++){
                int sum=acc+val;
                mixer-=sum-sum;
                acc+=bits+mixer^(bits+bits)*637;
            }
            int tail=bits-(bits-val+(bits+bits)*299);
            seedBase=acc^mixer;
            int branch=seed^seedBase;
            // Case 0 and case 1 take branch values 0 and 1; values 2 and 3 both go to default.
            switch(branch&3){
            case 0:mixer^=mixer*seedBase;
                break;
            case 1:seedBase-=val;
                break;
            default:tail+=mixer+tail^mixer>>(seedBase&31);
                break;
            }
            // total starts at 0, and each step is subtracted with long wraparound. out[i] is the
            // running total after element i, so out[i]-out[i-1] gives one step. seedBase and mixer
            // carry over between elements, so each step depends on every earlier value.
            total-=(((long)(seedBase^Integer.rotateLeft(mixer,4)+tail))<<32)^(mixer&0xffffffffL);
            out[i]=total;
        }
        return out;
    }
    
    /**
     * Transforms an input array of double values by processing each value through a series of
     * bitwise mixing operations, rotations, and arithmetic operations on internal state
     * variables. The transformation is also influenced by the seed value.
     *
     * @param data The input array of double values to be mixed.
     *             If null, an empty array is returned.
     * @return A transformed array of double values, with each value modified by the mixing
     *         algorithm. The output array's length matches the input array's length, capped at 32.
     */
    public double[] mixDoubleArray(double[] data){
        double[] out=new double[data==null?0:Math.min(data.length,32)];
        int h=seed;
        int s=Integer.bitCount(h)^0x278d36ff;
        int v=663566079;
        for(int i=0;i<out.length;i++){
            // The cast keeps only the low 32 bits of the bit pattern, so values that differ only
            // in sign, exponent or upper mantissa bits share a mix; 1.0 and 2.0 both give 0.
            int mix=(int)Double.doubleToLongBits(data[i]);
            int rot=v&31;
            Integer.rotateLeft(s,rot);
            for(int r=0;r<3;r++){
                h-=s*s;
            }
            h=h+(Integer.rotateLeft(v,rot)^s+v)^(Integer.reverseBytes(mix)^v)+Integer.rotateRight(s,seed&31);
            v-=mix*v^s-seed;
            for(int r=0;r<3;r++){
                if(Integer.rotateLeft(v,r&31)>r){
                    s+=v>>(s&31);
                } else {
                    h=v-s-(seed+s);
                }
            }
            // As in weighDoubles, boost runs from 1 to 128 and den is at least 1, so the division
            // below never divides by zero.
            double boost=1.0+((Integer.rotateLeft(v,15)+s^h)&127);
            double den=1.0+Math.abs((double)s);
            out[i]=(data[i]*boost)/den;
        }
        return out;
    }
    
    /**
     * Generates a sequence of long values based on a given key. The sequence computation uses
     * internal state and cascading mix operations.
     *
     * @param key The input key used to initialize and influence the sequence generation process.
     * @return A list of long values derived from the provided key and the internal mixing algorithm.
     * The list size is min(64, max(0, key)).
     */
    public List<Long> longSeries(int key){
        int k=seed^key;
        int s=Integer.reverse(k)^0x278d3459;
        int h=663565401;
        List<Long> out=new ArrayList<Long>();
        // A key below 1 gives an empty list; larger keys are capped at 64 elements but still feed
        // k.
        int n=Math.min(64,Math.max(0,key));
        for(int i=0;i<n;i++){
            int j=n-1-i;
            int d=k-seed;
            int t=d+h*d;
            h+=t*h^((t|h)^t&0x339);
            // The sum can wrap: s=Integer.MAX_VALUE with j=1 gives Integer.MIN_VALUE, which
            // passes; apart from such wraps the test passes exactly when s is zero or negative.
            if(s+j<=j){
                s+=(s|t)^s&0xa3;
                h-=s-t^h>>>(h&31);
            } else {
                t=(s+h)*765-(Integer.reverse(t)^h);
            }
            k=t+(s-t);
            long g=(((long)(Integer.rotateLeft(h,2)-s^k))<<32)^(h&0xffffffffL);
            out.add(g);
        }
        return out;
    }
    
    /**
     * Transforms the given input array of integers by applying a series of mixing operations
     * and bitwise manipulations. For each value in the input array, a set of transformations is
     * applied involving rotations, additions, reversals, and internal state mutations.
     *
     * @param data The input array of integers to be transformed. If null or empty, an empty array is returned.
     * @return An array of integers that represents the transformed values. The size of the resulting array
     *         is equal to the lesser of the input array size or 32.
     */
    public int[] mixIntArray(int[] data){
        int[] out=new int[data==null?0:Math.min(data.length,32)];
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d348d;
        int v=663565453;
        for(int i=0;i<out.length;i++){
            int[] parts=new int[4];
            int val=data[i];
            v=Integer.rotateRight(s,v&31)-(s^val);
            s^=v>>(seed&31);
            parts[0]=v+h;
            parts[1]=Integer.rotateRight(h,seed&31);
            parts[2]=h>>(val&31);
            parts[3]=val*v;
            for(int r=0;r<4;r++){
                s-=(parts[r]+s)*729-(v+s);
            }
            if((seed+v)*627!=h){
                int mix=v+Integer.rotateRight(s,v&31);
                v=mix^Integer.rotateRight(mix,mix&31);
            } else {
                h+=Integer.rotateRight(h,h&31)^h-h;
            }
            h^=Integer.reverse(v)^v;
            out[i]=Integer.rotateLeft(v,28)-s^h;
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram of the characters of the given string. The characters
     * are processed in reverse order, mixed with the seed and the internal state, and each
     * one adds a weight to the bucket chosen by the mixed state.
     *
     * @param input The input string. If null, an empty string is used. Only the first
     *              64 characters are processed.
     * @return An array of 16 integers holding the accumulated weights.
     */
    public int[] charHistogram(String input){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d36bb;
        int v=663566011;
        String str=(input==null)?"":input;
        int n=Math.min(str.length(),64);
        int[] buckets=new int[16];
        for(int i=0;i<n;i++){
            char ch=str.charAt(n-1-i);
            for(int r=0;r<4;r++){
                if((Integer.reverseBytes(v)^h)!=s){
                    s^=v+v;
                } else {
                    h^=Integer.bitCount(h)^s;
                }
            }
            s=(s^s)-(s+h)*997;
            int t=h-(v*ch-(h+v)*81);
            int u;
            // When s&31 is 0 the shift leaves t as it is and the test fails, as it also does for t
            // of 0 or -1.
            if(t>>(s&31)!=t){
                u=t+Integer.rotateRight(t,seed&31);
                v-=u*ch;
            } else {
                u=t-(v-v);
            }
            h=u-ch*s;
            int key=(Integer.rotateLeft(v,10)+s^h)&0x7fffffff;
            // The same bounds apply with 16 buckets: key%16 is 0..15, and the total lies between n
            // and 4n.
            buckets[key%16]+=(s&3)+1;
        }
        return buckets;
    }

    /**
     * Counts tagged entries of the given array. Each entry is trimmed and suffixed with a
     * hexadecimal tag computed from its hash code and the mixed state; equal tagged entries
     * are counted together.
     *
     * @param values The input strings. If null, no entries are processed. Only the first
     *               32 entries are processed, and null entries count as empty strings.
     * @return A map in insertion order from tagged entry to the number of its occurrences.
     */
    public Map<String,Integer> tagCounts(String[] values){
        int h=seed;
        int s=Integer.reverse(h)^0x278d363e;
        int v=663565886;
        int n=(values==null)?0:Math.min(values.length,32);
        // Keys keep the order of their first appearance; a repeated key keeps its first position
        // while its count grows.
        Map<String,Integer> out=new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String item=values[i];
            // A null entry hashes to 0 and appears as "" in the key, just like an empty string,
            // whose hash code is also 0.
            int hash=(item==null)?0:item.hashCode();
            for(int r=0;r<4;r++){
                if((s+h)*51<v){
                    v-=h-seed-(h+v);
                } else {
                    s=h-seed+(seed+v)*989;
                }
            }
            int[] parts=new int[2];
            int x=Integer.reverseBytes(s)^v;
            int y=h^Integer.rotateRight(x,seed&31)-(x^h);
            int z=x+((y+v)*417-(y^v));
            h=y-(Integer.highestOneBit(hash)^y);
            parts[0]=Integer.reverse(hash)^v;
            parts[1]=v-h;
            for(int r=0;r<2;r++){
                h-=parts[r]+h^z-h;
            }
            s=(hash+h)*981;
            String text=values[i];
            // The tag is a value from 0 to 31 written in lowercase hex without padding, so it has
            // one or two digits, and different entries can meet in one key: "a" with tag 0x11 and
            // "a1" with tag 0x1 both give "a11" and share one count. The hash is taken from the
            // untrimmed string while the key uses the trimmed one, so " a" and "a" at the same
            // position can get different tags.
            String key=(text==null?"":text.trim())+Integer.toHexString((Integer.rotateLeft(v,12)+s^h)&31);
            Integer count=out.get(key);
            int total=1;
            // The first occurrence stores 1; each later one adds 1 to the stored count.
            if(count!=null){
                total=1+count.intValue();
            }
            out.put(key,total);
        }
        return out;
    }

    /**
     * Splits the given string, read from its end, into pieces. Each character is appended
     * to the current piece, and the piece is closed whenever the mixed state meets a bit
     * condition.
     *
     * @param input The input string. If null, an empty string is used. Only the first
     *              64 characters are processed.
     * @return The pieces, each holding characters in reverse order.
     */
    public String[] splitReversed(String input){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d3746;
        int v=663566150;
        String str=(input==null)?"":input;
        int n=Math.min(str.length(),64);
        List<String> out=new ArrayList<String>();
        StringBuilder cur=new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=str.charAt(n-1-i);
            for(int r=0;r<4;r++){
                if(Integer.rotateRight(h,h&31)!=v){
                    v-=v+ch+Integer.rotateLeft(h,ch&31);
                } else {
                    v^=h*s;
                }
            }
            int t=s^(v>>>(h&31))-v*v^h-ch;
            s=t^(v+t)*109;
            cur.append(ch);
            // Only bit 2 decides here. Joining the pieces gives the first 64 characters reversed.
            if(((Integer.rotateLeft(v,29)^h^s)&4)==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        if(cur.length()>0) out.add(cur.toString());
        // An empty input gives an array of length 0, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds two integers together with the seed into a single integer.
     *
     * @param value The first input integer.
     * @param key   The second input integer.
     * @return An integer derived from both inputs and the seed.
     */
    public int foldPair(int value,int key){
        int mix=key^value^seed;
        int rev=Integer.reverse(mix)^0x278d34af;
        int acc=rev+(rev-value+((mix|rev)^mix&0xfd));
        for(int i=0;i<3;i++){
            int t=acc^Integer.rotateRight(acc,acc&31)-(mix^acc);
            acc=t-Integer.rotateLeft(663565487,t&31);
        }
        // The result reads only mix, so argument pairs with the same key^value give the same
        // result, e.g. (1, 2) and (3, 0) both start from mix 3^seed.
        return Integer.rotateLeft(663565487,9)^mix+(mix>>15)^0x4f1a695e;
    }

    /**
     * Digests an array of long values, processed in reverse order, into a single long
     * using state-based updates, conditional branches and bitwise mixing.
     *
     * @param data The array of long values. If {@code null}, no values are processed.
     *             Only the first 32 elements are used.
     * @return A long value representing the final digest.
     */
    public long digestLongs(long[] data){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d34da;
        int v=663565530;
        int n=(data==null)?0:Math.min(data.length,32);
        for(int i=0;i<n;i++){
            long val=data[n-1-i];
            int mix=(int)(val^(val>>>32));
            if((h+h)*745<v){
                v+=v-s+(Integer.reverseBytes(v)^h);
                s=v-seed-(Integer.bitCount(v)^v);
            } else {
                s+=(Integer.bitCount(s)^v)-(s>>>(h&31));
            }
            int x=h+((v|h)^v&0x214);
            int y=v+(s-x);
            // * binds tighter than &, so this is (x*s)&3; modes 2 and 3 both take default.
            int mode=x*s&3;
            switch(mode){
            case 0:y+=(x+s)*39;
                break;
            case 1:x+=(y^s)-(Integer.bitCount(x)^y);
                break;
            default:s=x-x;
                break;
            }
            v=y+((s|y)^s&0x1f2^(s+y)*179);
            h=x+((x>>>(v&31))+(mix+x));
        }
        int top=Integer.rotateLeft(v,7)-s^h;
        return (((long)top)<<32)^(v&0xffffffffL);
    }

    /**
     * Computes a 64-bit hash of the given matrix, reading each row from its end.
     *
     * @param input A 2D array of integers to be hashed. Each row and column is limited to
     *              16 elements. If null, the hash of the initial state is produced.
     * @return A 64-bit hash value derived from the matrix values and the seed.
     */
    public long hashMatrixReverse(int[][] input){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d343b;
        int v=663565371;
        int rows=(input==null)?0:Math.min(input.length,16);
        for(int i=0;i<rows;i++){
            int[] row=input[i];
            if(row==null) continue;
            int cols=Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                // For a row longer than 16 this reads columns 15 down to 0, not the row's last 16
                // elements; rows still go from top to bottom.
                int val=input[i][cols-1-j];
                v+=(Integer.highestOneBit(val)^h)+((s|s)^s&0x1fa);
                int mode=(v+s)&3;
                switch(mode){
                case 0:h=v*s;
                    break;
                case 1:v+=(h|s)^h&0x16d;
                    break;
                case 2:s=s>>(val&31)^s+h;
                    break;
                default:s^=v>>(v&31);
                    break;
                }
                int t=s+(h-v)+(seed+h)*523;
                for(int r=3;r>0;r--){
                    // t is recomputed from the current h on every pass, so only the t of the last
                    // pass reaches s below.
                    t=Integer.reverse(h)^h;
                    h+=Integer.rotateRight(h,t&31);
                }
                h^=h-val^h>>>(seed&31);
                s=(t+val)*947+(Integer.bitCount(t)^v);
            }
        }
        int top=Integer.rotateLeft(v,8)^h^s;
        return (((long)top)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Generates a mixed representation of the input string using a series of bitwise
     * operations and transformations. The method processes each character of the input
     * string, combines it with the internal state, and outputs a printable character
     * derived from the mixed results.
     *
     * @param value The input string to be mixed. If null, an empty string is used.
     * @return A mixed string with one character for each of the first 64 input characters.
     */
    public String mixString(String value){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d3571;
        int v=663565681;
        String str=(value==null)?"":value;
        int n=Math.min(str.length(),64);
        StringBuilder out=new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=str.charAt(i);
            int t=v&0x350^(v|s);
            h-=(s|t)^s&0xc5;
            int mode=s*seed&3;
            switch(mode){
            case 0:t=s-s;
            break;
            case 1:s-=h*t;
            break;
            default:h=t-s+(h+s)*175;
            }
            if((seed^t)<=t){
                s+=(Integer.reverseBytes(s)^h)+(t-s);
                t=Integer.rotateLeft(t,ch&31);
            } else {
                s=(Integer.reverseBytes(h)^s)-(s<<(seed&31));
            }
            v=t+(Integer.highestOneBit(seed)^h);
            // Output characters fall in the same range of 32 to 95.
            char mapped=(char)(32+((Integer.rotateLeft(v,24)-s^h)&63));
            out.append(mapped);
        }
        return out.toString();
    }
    
    /**
     * Computes a 64-bit hash value based on the input 2D matrix.
     * The method iterates through the rows and columns of the matrix,
     * applying a series of transformations and mixing operations
     * with the current state variables.
     * The output hash value is derived from intermediate state values.
     *
     * @param input A 2D array of integers to be hashed. If null, the method produces a hash based only on initialized state.
     * @return A 64-bit integer representing the computed hash value.
     */
    public long hashMatrixRotating(int[][] input){
        int h=seed;
        int s=Integer.reverseBytes(h)^0x278d3651;
        int v=663565905;
        int rows=(input==null)?0:Math.min(input.length,16);
        for(int i=0;i<rows;i++){
            int[] row=input[i];
            if(row==null) continue;
            int cols=Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int val=input[i][j];
                s^=Integer.rotateLeft(v,h&31);
                int t=v-(Integer.bitCount(val)^s);
                if(t>>>(s&31)==7){
                    int u=h+(s-h);
                    h=u+(Integer.bitCount(val)^s^u-u);
                } else {
                    t+=val^h^s-t;
                }
                h+=(t+s)*199;
                v=t^(Integer.reverseBytes(s)^s^h*s);
            }
        }
        int hi=Integer.rotateLeft(v,31)-s^h;
        return (((long)hi)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Transforms an array of long values into a hashed representation using a series of
     * bitwise operations, transformations, and mixing functions.
     * The values are processed in reverse order through state-based updates and hash computations.
     *
     * @param input The array of long values to be transformed. If {@code null}, no values are processed.
     * @return A long value representing the final hash computed from the input array.
     */
    public long mixLongArray(long[] input){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d3691;
        int v=663565969;
        int n=(input==null)?0:Math.min(input.length,32);
        for(int i=0;i<n;i++){
            long val=input[n-1-i];
            int mix=(int)(val^(val>>>32));
            for(int r=0;r<3;r++){
                v^=Integer.rotateLeft(v,h&31)-s*v;
                h^=Integer.lowestOneBit(s);
            }
            s=Integer.rotateRight(h,seed&31)^s;
            h-=h*h;
            for(int r=3;r>0;r--){
                h-=h+mix^Integer.rotateLeft(s,mix&31);
                v+=h^r;
            }
            v^=(h^s)-s*s;
        }
        int hi=Integer.rotateLeft(v,14)-s^h;
        return (((long)hi)<<32)^(v&0xffffffffL);
    }
    
    /**
     * Mixes the input string by processing each character in reverse order, applying
     * a series of arithmetic and bitwise operations, and generating a new string of
     * printable characters.
     *
     * @param value The input string to be mixed. If null, an empty string is used.
     * @return A new string with the mixed character output.
     */
    public String mixStringReverse(String value){
        int h=seed;
        int s=Integer.bitCount(h)^0x278d3533;
        int v=663565619;
        String str=(value==null)?"":value;
        int n=Math.min(str.length(),64);
        StringBuilder out=new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=str.charAt(n-1-i);
            int t=h-((v+ch)*475+(h-seed));
            for(int r=0;r<4;r++){
                t^=v^v;
                v-=s-t;
            }
            h=(seed^s)-(v-t);
            s+=ch^h;
            // Output characters fall in the same range of 32 to 95, one per character read in
            // reverse.
            char mapped=(char)(32+((Integer.rotateLeft(v,30)-s^h)&63));
            out.append(mapped);
        }
        return out.toString();
    }
}
