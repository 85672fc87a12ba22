/*
 * Runs integer, string, array, grid and map transforms that each start from the seed field plus a
 * per-method constant, fold every input element into a few int registers with shifts, rotations
 * and wrapping multiplies, and emit one output per element or a single value. Inputs are capped:
 * arrays at 32 elements, strings at 64 chars, grids at 16 rows of 16 columns, sequences at 64
 * entries. Null arrays, strings, grids and maps behave as empty. No method writes to seed or salt,
 * so calls on one instance do not affect each other. Several results pack a mixed word into the
 * high 32 bits of a long and p into the low 32 bits.
 */
package app.hash135;

import app.hash7.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines seeded by {@link #seed}; every input is capped to a fixed length before mixing.
 */
public final class HashMixer9 {
    /**
     * Starting value for every method's registers. It is public and non-final, so assigning it
     * between calls changes all later results.
     */
    public int seed = 224350;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts with the same
     * two values.
     */
    public HashMixer9() {
        salt = 308083454L;
    }

    /**
     * Mixes each of the first 32 values with h, p and q carried forward, so each word depends on
     * that value and all earlier ones. An insertion sort then orders the words ascending, or
     * largest first when descending is true, so positions no longer match the input. Strict
     * comparisons keep equal words in mixing order. Example: mixed [5, 2, 9] ascending becomes [2,
     * 5, 9].
     */
    public int[] mixAndSortInts(int[] values,boolean descending){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083581;int q=reverseBytes^0x125cfb7d;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];for(int k=0;k<4;k++){q=Integer.rotateLeft(h,q&0x1f)^(h^h);h^=Integer.rotateRight(h,h&0x1f);}int t=p+(Integer.reverseBytes(h)^q);int u=q^Integer.rotateRight(q,x&0x1f);int sh=t&0x1f;if(h>>>sh!=t){p=t-(u-x);u^=h+x;}else{p=t^u+x-(u<<sh);}q=u^((u|x)^u&0x166^(Integer.highestOneBit(p)^h));h-=q*p-(Integer.bitCount(x)^p);out[i]=Integer.rotateLeft(p,30)-q^h;}for(int i=1;i<len;i++){int v=out[i];int j=i-1;while(j>=0&&(descending?out[j]<v:out[j]>v)){out[j+1]=out[j];j--;}out[j+1]=v;}return out;}

    /**
     * Splits the first 64 chars in order, advancing the state once per char and closing the
     * current chunk after a char is appended whenever bit 2 of the final mix is clear. Any
     * remaining tail becomes the last chunk, so the pieces join back to the truncated text and
     * none is empty. Null or empty text gives an empty array. Example: "abc" with cuts after 'a'
     * and 'c' gives ["a", "bc"].
     */
    public String[] splitChunks(String text){int h=seed;int bitCount=Integer.bitCount(h);int p=308083741;int q=bitCount^0x125cfc1d;if(text==null)text="";int len=Math.min(text.length(),64);List<String> parts=new ArrayList<>();StringBuilder cur=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(i);p-=(q+h)*521-((p|q)^p&0x280);int k=2;do{if(((q|h)^q&0x2d0)>=p){q^=(seed|q)^q&0x3c7;}else{h+=((h|p)^h&0x33d)-seed*q;}}while(--k>0);for(int r=0;r<3;r++){int t=h+((seed^h)+(h-q));h=t^(t^q);}int u=q^(Integer.lowestOneBit(p)^h)+(p+q);h+=p;int v=u+(Integer.reverse(h)^p);int sd=seed;q=v-(v>>(sd&0x1f)^(v+sd)*545);cur.append(ch);if(((Integer.rotateLeft(p,13)-q^h)&4)==0){parts.add(cur.toString());cur=new StringBuilder();}}if(cur.length()>0){parts.add(cur.toString());}return parts.toArray(new String[parts.size()]);}

    /**
     * Counts keys built from each of the first 32 items: the trimmed text (null becomes "") plus a
     * lowercase hex suffix from 0 to 1f taken from the mix's low five bits. The suffix depends on
     * the item's hash code and every earlier item, so equal strings can fall under different keys.
     * The low two bits of (p+h)*555 pick which register gets an extra update. Example: " a" and
     * "a" that both get suffix 3 count together under "a3" as 2, and the LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String,Integer> countTokens(String[] items){int h=seed;int bitCount=Integer.bitCount(h);int p=308084298;int q=bitCount^0x125cfe4a;int len=items==null?0:Math.min(items.length,32);Map<String,Integer> counts=new LinkedHashMap<>();for(int i=0;i<len;i++){String item=items[i];int itemHash=item==null?0:item.hashCode();h+=h*itemHash+((p|itemHash)^p&0x3e0);int sd=seed;q=(q*sd^h+h)+sd*h;int t=p+(Integer.reverse(p)^q);p=t-q-(t^Integer.highestOneBit(itemHash));int sel=(p+h)*555&3;int count=1;if(sel!=0){if(sel!=1){p-=itemHash+h-Integer.rotateRight(p,p&0x1f);}else{h=((h|q)^q&0x2db)-((seed|p)^p&0x34e);}}else{q^=(seed+q)*85;}String raw=items[i];String key=(raw==null?"":raw.trim())+Integer.toHexString((Integer.rotateLeft(p,1)+q^h)&0x1f);Integer prev=counts.get(key);if(prev!=null){count=1+prev.intValue();}counts.put(key,count);}return counts;}

    /**
     * Produces one word per input, up to 32, carrying h and p forward so each result depends on
     * all earlier values. The n loop runs once, and its else branch, which rotates p by seed's low
     * five bits, runs only when p^h equals the method constant.
     */
    public int[] transformInts(int[] values){int h=seed;int p=Integer.reverseBytes(h)^0x125cfd66;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int[] parts=new int[2];int x=values[i];int t=p+(h+x^(308084070+h)*921);parts[0]=Integer.reverseBytes(h)^h;parts[1]=h^x;for(int k=0;k<2;k++){t+=(h|t)^h&0x325^(parts[k]+h)*279;}p=t^(t>>(x&0x1f))-(Integer.lowestOneBit(t)^0x125cfd66);h=(p>>>6)+(616168140-(p>>>(h+(0x3c0c8a84^(h^t))&0x1f)));int n=1;while(n-->0){if((p^h)!=308084070){p+=((p|p)^p&0x1de)-Integer.rotateLeft(p,h&0x1f);}else{p=Integer.rotateRight(p,seed&0x1f);}}out[i]=Integer.rotateLeft(308084070,4)-p^h;}return out;}

    /**
     * Emits min(64, max(0, seedInput)) longs, so zero or negative input gives an empty list and
     * 100 gives 64. The state starts from seed XOR seedInput. Each entry carries a mixed word in
     * the high half and p in the low half. The k loop sets h to seed^q, so the h computed earlier
     * in the step reaches only p.
     */
    public List<Long> generateLongSequence(int seedInput){int h=seed^seedInput;int bitCount=Integer.bitCount(h);int p=308084303;int q=bitCount^0x125cfe4f;List<Long> list=new ArrayList<>();int len=Math.min(64,Math.max(0,seedInput));for(int i=0;i<len;i++){h=q*p-h*h;int t=p+(q<<(seed&0x1f));int sh=t&0x1f;p=t+(Integer.rotateRight(h,sh)+(h>>>sh));Integer.rotateLeft(h,len-1-i&0x1f);for(int k=0;k<4;k++){h=seed^q;}list.add(Long.valueOf((long)(Integer.rotateLeft(p,4)-q^h)<<32^p&0xffffffffL));}return list;}

    /**
     * Folds up to 16 rows and 16 leading columns per row in row-major order, skipping null rows.
     * The branch test compares the wrapped 32-bit product h*t against v. An empty or null grid
     * returns the packing of the starting registers.
     */
    public long digestNested(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084272;int q=reverseBytes^0x125cfe30;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][c];int t=q+p*v;if(h*t>=v){q=t^(t^p^Integer.rotateRight(h,h&0x1f));p^=h+h;}else{q=t-seed*h;}int u=(seed|q)^q&0x3bc;int sh=q&0x1f;int w=p-(u^Integer.rotateLeft(q,sh));int y=w^(Integer.lowestOneBit(w)^q)-Integer.rotateLeft(q,sh);p=y-(y^h);h^=q*p^((h|p)^h&0xe1);}}}return(long)(Integer.rotateLeft(p,24)+q^h)<<32^p&0xffffffffL;}

    /**
     * Reads the first 32 values last to first, so with 40 inputs it visits index 31 down to 0. The
     * test q-q<=t holds exactly when t is non-negative, since q-q is zero. Each value's bucket is
     * the mix with the sign bit cleared, mod 5, so it is always 0 to 4. The list stores x^q, not
     * x. Buckets appear in the order they are first used.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] values){int h=seed;int bitCount=Integer.bitCount(h);int p=308084001;int q=bitCount^0x125cfd21;int len=values==null?0:Math.min(values.length,32);Map<Integer,List<Integer>> buckets=new LinkedHashMap<>();for(int i=0;i<len;i++){int x=values[len-1-i];q^=p-h;int t=h-p^seed+p;int u=h^(h+x)*23-(t>>>(t&0x1f));int k=3;do{if(q-q<=t){q=t-u^(Integer.bitCount(u)^t);}else{u^=q>>(q&0x1f)^Integer.rotateLeft(q,k&0x1f);}}while(--k>0);int n=2;while(n-->0){if((Integer.highestOneBit(q)^q)!=q){u-=Integer.reverseBytes(t)^q^u-q;}else{t^=u^t;}}p=t-(((u|t)^u&0x3c4)-(u+q)*111);h=u-(q<<(x&0x1f));int bucket=((Integer.rotateLeft(p,21)-q^h)&0x7fffffff)%5;List<Integer> list=buckets.get(bucket);if(list==null){list=new ArrayList<>();buckets.put(bucket,list);}list.add(Integer.valueOf(x^q));}return buckets;}

    /**
     * Hashes the first 64 chars back to front, starting from factor XOR seed, so one text gives
     * different results for different factors. The else branch rebuilds h from q alone, dropping
     * its earlier value. (q|q)^q&0x134 parses as q^(q&0x134), which is q with those mask bits
     * cleared. Null or empty text returns the final mix of the starting registers.
     */
    public int hashString(String text,int factor){int h=factor^seed;int reverse=Integer.reverse(h);int p=308083501;int q=reverse^0x125cfb2d;if(text==null)text="";int len=Math.min(text.length(),64);for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);p^=Integer.reverse(seed)^h;if(Integer.rotateLeft(h,h&0x1f)>=q){int t=h^(Integer.rotateLeft(h,ch&0x1f)^p<<(seed&0x1f));h=t^(t+p)*599+((ch|p)^p&0x1ef);}else{h=(q|q)^q&0x134;}int u=q+(p+q);q=u+(u-seed);int n=4;while(n-->0){int sh=h&0x1f;h-=(p>>sh)-(q<<sh);p-=p^q^h*n;}}return Integer.rotateLeft(p,26)-q^h;}

    /**
     * Only the low 32 bits of each double's bit pattern feed the state. Each output is the input
     * times a factor from 1 to 128 (low seven bits plus one), divided by |q|+1. Converting q to
     * double before abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1 and sign,
     * zero, NaN and infinity pass through. Example: bits 3 and q = -7 turn 2.0 into 2.0*4/8 = 1.0.
     */
    public double[] scaleDoubles(double[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083461;int q=reverseBytes^0x125cfb05;int len=values==null?0:Math.min(values.length,32);double[] out=new double[len];for(int i=0;i<len;i++){int low=(int)Double.doubleToLongBits(values[i]);int n=3;while(n-->0){q=(q^h^h*p)-((p|p)^p&0x90);}int sd=seed;p+=p-q+h*sd;q^=(q^sd)-(q-low);h^=q-sd-(Integer.highestOneBit(q)^q);out[i]=values[i]*(((Integer.rotateLeft(p,26)^h^q)&0x7f)+1.0)/(Math.abs((double)q)+1.0);}return out;}

    /**
     * Transforms the first 32 bytes starting from mask XOR seed; only h and q carry between bytes.
     * v is a signed byte, so inputs above 0x7f enter as negatives. The narrowing cast keeps the
     * low eight bits of the final mix.
     */
    public byte[] mixBytes(byte[] data,int mask){int h=mask^seed;int q=0x125cfda9^Integer.bitCount(h);int len=data==null?0:Math.min(data.length,32);byte[] out=new byte[len];for(int i=0;i<len;i++){byte v=data[i];int t=q-((q>>>(seed&0x1f))+(Integer.highestOneBit(q)^q));int u=h-seed-(Integer.reverseBytes(h)^t)+(t&0x164^(t|h));int w=h*u^(u^u);int acc=(u^v)-w*u;int n=2;while(n-->0){acc+=acc^u;u=u&0x308^(u|w);}q=acc^(u-v^seed+acc);h=w^Integer.rotateLeft(w,u&0x1f);out[i]=(byte)(Integer.rotateLeft(u,6)+q^h);}return out;}

    /**
     * Encodes each of the first 64 chars as one char: the low six bits of the mix plus 32, which
     * lies in 32 (space) to 95 (underscore). Example: low bits 33 give 65, 'A'. regs holds four
     * values whose low five bits set the shift amounts in the last loop, and output length equals
     * truncated input length.
     */
    public String mixString(String text){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083837;int q=reverseBytes^0x125cfc7d;if(text==null)text="";int len=Math.min(text.length(),64);StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(i);int t=p^((h|q)^h&0xbf^seed+p);for(int k=0;k<4;k++){int sd=seed;if(h+sd>=q){q-=(q+ch)*941;}else{t=(t^Integer.lowestOneBit(sd))-(q<<(k&0x1f));}}int[] regs=new int[4];h=(h+(h-ch-(t^h))|t)^t&0x184;p=t^q*h+(seed+h)*259;regs[0]=(p+p)*399;regs[1]=p>>(h&0x1f);regs[2]=Integer.reverseBytes(h)^q;regs[3]=(ch+p)*491;for(int k=0;k<4;k++){p^=(seed+q)*491-(q>>>(regs[k]&0x1f));}sb.append((char)(((Integer.rotateLeft(p,5)^h^q)&0x3f)+32));}return sb.toString();}

    /**
     * Cuts the first 64 chars after any char where bits 1 and 2 of the mix are both clear, keeping
     * a non-empty tail. The characters never enter h or t, so the cut positions depend only on
     * seed and index: two texts of equal length split at the same places.
     */
    public List<String> splitWords(String text){int h=seed;Integer.reverseBytes(h);if(text==null)text="";int len=Math.min(text.length(),64);List<String> out=new ArrayList<>();StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(i);int k=2;do{if((h^k)>h){h^=(h|k)^h&0x273;}}while(--k>0);int t=Integer.highestOneBit(308084204)^h;h+=(t+308084204)*639+(t+h)*693;int n=3;while(n-->0){t^=h*h;h^=seed^h;}sb.append(ch);if(((Integer.rotateLeft(308084204,26)-t^h)&6)==0){out.add(sb.toString());sb=new StringBuilder();}}if(sb.length()>0){out.add(sb.toString());}return out;}

    /**
     * Packs a word per input (mixed word high, p low) and XORs it into acc, so out[i] holds the
     * XOR of all packed words up to i and out[0] is the first one. sel is (p - seed) & 3 and picks
     * one of three register updates.
     */
    public long[] cumulativeLongs(int[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084031;int q=reverseBytes^0x125cfd3f;int len=values==null?0:Math.min(values.length,32);long[] out=new long[len];long acc=0L;for(int i=0;i<len;i++){int x=values[i];int sd=seed;int sel=p-sd&3;if(sel!=0){if(sel!=1){int hi=Integer.highestOneBit(sd)^h;q=(q^Integer.reverse(h))+hi;}else{q+=q-p;}}else{p^=(h+h)*851;}int t=q+((q|p)^q&0x36b^(q+x)*617);int u=(p+p)*13;p=(Integer.bitCount(x)^u)-(u^h);q=t-((Integer.highestOneBit(x)^h)-(x+p));for(int k=0;k<3;k++){p+=(q+h)*891;}acc^=(long)(Integer.rotateLeft(p,20)+q^h)<<32^p&0xffffffffL;out[i]=acc;}return out;}

    /**
     * Copies entries in the input's iteration order under prefix + String.valueOf(key) + lowercase
     * hex of the mix (1 to 8 digits, no leading zeros). A null key or value becomes "null", a null
     * prefix acts as "", and a null map gives an empty map. Because the state carries across
     * entries, the suffix depends on order. If two entries make the same key, the later value wins
     * at the first one's position.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> input,String prefix){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084365;int q=reverseBytes^0x125cfe8d;Map<String,String> out=new LinkedHashMap<>();if(input==null){return out;}if(prefix==null){prefix="";}for(Map.Entry<String,String> entry:input.entrySet()){String key=String.valueOf(entry.getKey());int keyHash=key.hashCode();int t=p-((q^keyHash)+(q+p));for(int k=0;k<4;k++){int u=h^(Integer.reverseBytes(h)^h);h=u^(q+u)*37+(q-k);}int n=1;while(n-->0){h=h+(t^q)^((q|t)^q&0x1b4);}p=t-(q*h-(seed+q)*865);q=(q+h)*937+Integer.rotateLeft(h,keyHash&0x1f);out.put(prefix+key+Integer.toHexString(Integer.rotateLeft(p,16)^h^q),String.valueOf(entry.getValue()));}return out;}

    /**
     * Mixes each of the first 32 values. h^q^t-t reduces to h^q, since t-t is zero. sel, the low
     * two bits of lowestOneBit(q)^p, picks one of three updates to p or q.
     */
    public int[] mixInts(int[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084101;int q=reverseBytes^0x125cfd85;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];int t=p^(h<<(h&0x1f)^((h|q)^h&0x33d));int n=3;while(n-->0){int u=t^t-h+(t-x);t=u-(Integer.highestOneBit(u)^u);}h=h^q^t-t;p=t*h^Integer.rotateRight(t,seed&0x1f);int sel=(Integer.lowestOneBit(q)^p)&3;if(sel!=0){if(sel!=1){p=Integer.rotateRight(q,p&0x1f);}else{p^=Integer.rotateRight(p,q&0x1f);}}else{q-=h*h-(q^p);}q=h-h-(q^h)^h^(Integer.reverse(p)^p);out[i]=Integer.rotateLeft(p,31)^h^q;}return out;}

    /**
     * Mixes one int with no loop over data, starting from seed XOR seedInput. The three regs
     * values are each folded into q before the result combines w, q and seed.
     */
    public int mixInt(int seedInput){int h=seed^seedInput;int q=0x125cfc57^Integer.reverseBytes(h);int sd=seed;int t=h>>>(seedInput&0x1f)^((q|sd)^q&0x3a7);if((t+q)*519>h){q+=(h|h)^h&0x28e;}else{h+=t<<(q&0x1f);}int[] regs=new int[3];int u=h+((h>>(sd&0x1f))-((t|t)^t&0x1a1));int w=t*q;regs[0]=Integer.rotateRight(u,q&0x1f);regs[1]=u&0x3d7^(u|q);regs[2]=seed+w;for(int k=0;k<3;k++){int r=regs[k];q-=Integer.highestOneBit(r)^w^(q+r)*407;}int base=seed;int y=w+base;return Integer.rotateLeft(w,16)-q^(q-base^q>>(y&0x1f)^y);}

    /**
     * Hashes the first 64 chars back to front from tag XOR seed. The do-while runs twice.
     * q-=q+p+(h-p) leaves q equal to -h in wrapping arithmetic, so q's earlier value is dropped
     * there.
     */
    public int hashSalted(String text,int tag){int h=tag^seed;int reverseBytes=Integer.reverseBytes(h);int p=308083567;int q=reverseBytes^0x125cfb6f;if(text==null)text="";int len=Math.min(text.length(),64);for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);int k=2;do{q-=q+p+(h-p);h+=Integer.rotateLeft(p,q&0x1f)-(q>>>(h&0x1f));}while(--k>0);int t=(q|ch)^q&0x110;p+=q*p-Integer.rotateLeft(t,p&0x1f);h=t^(p>>>(ch&0x1f))-((seed|t)^t&0x2a4);}return Integer.rotateLeft(p,24)+q^h;}

    /**
     * Renames entries like prefixKeysHashed. u reduces to -h, since keyHash and t cancel. The
     * key's hash enters through w, p becomes 2*w, and q keeps its starting value for the whole
     * loop.
     */
    public Map<String,String> hashedValueKeys(Map<String,String> input,String prefix){int h=seed;int bitCount=Integer.bitCount(h);int p=308083569;int q=bitCount^0x125cfb71;Map<String,String> out=new LinkedHashMap<>();if(input==null){return out;}if(prefix==null){prefix="";}for(Map.Entry<String,String> entry:input.entrySet()){String key=String.valueOf(entry.getKey());int keyHash=key.hashCode();int t=p^q*q;int n=4;while(n-->0){h=h-((h|t)^h&0x144)^(t^t)-Integer.rotateRight(q,n&0x1f);}int u=t-(h+keyHash+(t-keyHash));int w=u-(Integer.rotateLeft(h,u&0x1f)-(h-keyHash));p=w+h-(h-w);out.put(prefix+key+Integer.toHexString(Integer.rotateLeft(p,19)^h^q),String.valueOf(entry.getValue()));}return out;}

    /**
     * Folds up to 16 rows, reading each row's first 16 columns right to left (index cols-1-c).
     * p=q^t^t+q parses as q^t^(t+q), and the do-while runs twice.
     */
    public long digestGridAlt(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084167;int q=reverseBytes^0x125cfdc7;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][cols-1-c];int t=h+h;int u=h-((Integer.lowestOneBit(t)^q)-(Integer.lowestOneBit(q)^h));p=q^t^t+q;int k=3;do{if((Integer.reverseBytes(seed)^p)==q){q+=(seed+u)*229;}else{q^=(p|k)^p&0x21b;}}while(--k>0);int sd=seed;h=u-((u+sd)*783+(q^u))+v;q=((p|q)^p&0x160)-(q+sd)*47;}}}return(long)(Integer.rotateLeft(p,5)+q^h)<<32^p&0xffffffffL;}

    /**
     * Mixes p1^p2^seed into u and y, then runs Euclid's algorithm on |p1|+(u&0xff)+1 and
     * |p2|+(y&0xff)+1. These are computed in long so |Integer.MIN_VALUE| does not overflow, and
     * they are at least 1, so the loop ends. Example: 12 and 18 give remainders 12, 6, 0, so 6 is
     * XORed with the sign-extended mix. The else branch sets u to zero.
     */
    public long combineLongs(int p1,int p2){int h=p1^p2^seed;Integer.reverseBytes(h);int sd=seed;int t=h&0x2f9^(h|sd);int u=t+t;int w=308083495-((sd^u)+Integer.rotateLeft(t,7));int n=2;while(n-->0){int base=seed;if(w<<(base&0x1f)>=u){u^=(w+u)*85+(t-base);}else{u-=u;}}int[] regs=new int[2];int y=(w^u)+(w+u)*697;regs[0]=t*u;regs[1]=(y|t)^y&0x33d;for(int k=0;k<2;k++){y^=regs[k]*t+u*u;}long gcd=Math.abs((long)p1)+(u&0xff)+1L;long next=Math.abs((long)p2)+(y&0xff)+1L;while(true){long prev=gcd;gcd=next;if(gcd==0L){return prev^(u^Integer.rotateLeft(y,23)-t);}next=prev%gcd;}}

    /**
     * The key's text never enters the registers, only the output key, so the hex suffix depends
     * only on seed and entry position. (q-q) is zero, and null input, prefix, key and value are
     * handled as in prefixKeysHashed.
     */
    public Map<String,String> hashedValueKeysAlt(Map<String,String> input,String prefix){int h=seed;int reverse=Integer.reverse(h);int p=308083764;int q=reverse^0x125cfc34;Map<String,String> out=new LinkedHashMap<>();if(input==null){return out;}if(prefix==null){prefix="";}for(Map.Entry<String,String> entry:input.entrySet()){String key=String.valueOf(entry.getKey());for(int k=0;k<4;k++){p=(p|q)^q&0x2ec;h-=(p>>(p&0x1f))-(q-q);}q^=(p+h)*169;p=h^q;out.put(prefix+key+Integer.toHexString(Integer.rotateLeft(p,7)+q^h),String.valueOf(entry.getValue()));}return out;}

    /**
     * Returns the index of the last of the first 32 values whose mixed word equals key, or -1.
     * Found is overwritten on each hit and the scan never stops early. The state starts from seed
     * XOR key, and the mix, not the raw value, is compared, so a value equal to key is not
     * automatically a match.
     */
    public int indexOfMatch(int[] values,int key){int h=seed^key;int reverse=Integer.reverse(h);int p=308084160;int q=reverse^0x125cfdc0;int len=values==null?0:Math.min(values.length,32);int found=-1;for(int i=0;i<len;i++){int x=values[i];int k=2;do{int sd=seed;if((q^sd)!=p){q=(h|sd)^h&0x1dc;}else{q-=(Integer.lowestOneBit(h)^h)-(h^k);}}while(--k>0);h+=p<<(x&0x1f)^q-h;p=(Integer.reverseBytes(h)^q)-(((h|q)^h&0x1ef)+((seed|q)^q&0x1d))^x*h;if((Integer.rotateLeft(p,6)^h^q)==key){found=i;}}return found;}

    /**
     * h is symmetric in x and y, but x also feeds w and the final rotation, so swapping the
     * arguments changes the result. The k loop applies q^=C-q three times.
     */
    public int mixPair(int x,int y){int h=y^x^seed;int q=Integer.reverseBytes(h)^0x125cfe89;Integer.rotateLeft(h,h&0x1f);for(int k=0;k<3;k++){q^=308084361-q;}int t=h-(Integer.bitCount(h)^0x125cfe89);int u=308084361*t+(t^seed);int w=308084361*x+q*u^0x125cfe89;return Integer.rotateLeft(w,x&0x1f)^u^Integer.rotateLeft(w,30)-(q-(w-q^((u|x)^u&0x323)));}

    /**
     * The n loop runs four times with n from 3 down to 0, and n enters both the branch test and
     * the q update.
     */
    public int mixSingle(int v){int h=seed^v;int q=Integer.reverseBytes(h)^0x125cfcdd;int p=308083933+(Integer.bitCount(v)^h);Integer.reverseBytes(q);for(int k=0;k<2;k++){p^=(h^q)+(q-q);}int t=h+v;int n=4;while(n-->0){if(q+n<p){p^=(t>>>(seed&0x1f))-(Integer.bitCount(v)^p);}else{q-=Integer.reverseBytes(t)^q^((p|n)^p&0x187);}}return Integer.rotateLeft(p,3)^t+p-(q^p)^q;}

    /**
     * Returns the last index whose mix equals key, or -1, over the first 32 values. The do-while
     * runs four times, folding q*x into t each pass.
     */
    public int findLastMatch(int[] values,int key){int h=seed^key;int reverse=Integer.reverse(h);int p=308084264;int q=reverse^0x125cfe28;int len=values==null?0:Math.min(values.length,32);int found=-1;for(int i=0;i<len;i++){int x=values[i];int sd=seed;int t=h^(h+sd)*285+(q-h);int u=p+(q+sd);int w=u^(Integer.reverseBytes(sd)^u);int n=2;while(n-->0){t+=Integer.rotateLeft(w,seed&0x1f)^(seed+t)*899;w-=q>>(t&0x1f);}int k=4;do{t^=q*x;w=Integer.rotateRight(t,w&0x1f)+((t|t)^t&0x3bf);}while(--k>0);h=(Integer.reverse(seed)^w)+(Integer.reverseBytes(w)^w);int base=seed;p=w^(h+base)*591+base*q;if((Integer.rotateLeft(p,17)-q^h)==key){found=i;}}return found;}

    /**
     * Each cell resets p to q+seed, so p from the previous cell is dropped. sel, the low two bits
     * of reverse(seed)^q, picks one of four updates; in case 1 q-=seed+q^(t^t) leaves q equal to
     * -seed.
     */
    public long digestGridBlend(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083963;int q=reverseBytes^0x125cfcfb;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][c];int sd=seed;p=q+sd;int t=h<<(sd&0x1f);int sel=(Integer.reverse(sd)^q)&3;if(sel!=0){if(sel!=1){if(sel!=2){p+=p-v;}else{q+=(p|p)^p&0x1aa;}}else{q-=seed+q^(t^t);}}else{p=v^p^q-p;}h=t+q+(q-p);}}}return(long)(Integer.rotateLeft(p,3)+q^h)<<32^p&0xffffffffL;}

    /**
     * XORs each packed word into acc like cumulativeLongs. Here x enters only through q=q*x+...,
     * three times per value.
     */
    public long[] accumulateLongs(int[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084427;int q=reverseBytes^0x125cfecb;int len=values==null?0:Math.min(values.length,32);long[] out=new long[len];long acc=0L;for(int i=0;i<len;i++){int x=values[i];q+=Integer.rotateLeft(h,seed&0x1f)+(h+p)*603;int t=h+q;h=t+(Integer.rotateLeft(t,q&0x1f)-Integer.rotateRight(q,seed&0x1f));int n=4;while(n-->0){p+=(p+p)*175;q-=Integer.rotateLeft(h,seed&0x1f)^q-seed;}for(int k=0;k<3;k++){q=q*x+(Integer.lowestOneBit(p)^p);p+=h+k+h*h;}acc^=(long)(Integer.rotateLeft(p,12)+q^h)<<32^p&0xffffffffL;out[i]=acc;}return out;}

    /**
     * Mixes each of the first 32 values, then insertion-sorts the words as in mixAndSortInts, so
     * output order reflects word size, not input order.
     */
    public int[] scrambleAndSort(int[] values,boolean descending){int h=seed;int reverse=Integer.reverse(h);int p=308084261;int q=reverse^0x125cfe25;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];h+=h^h;int t=p^q*h;p=t^(Integer.bitCount(q)^t)+(Integer.lowestOneBit(q)^q);int k=4;do{q=q-((Integer.lowestOneBit(x)^q)-(p+x))^p-seed;}while(--k>0);out[i]=Integer.rotateLeft(p,18)^h^q;}for(int i=1;i<len;i++){int v=out[i];int j=i-1;while(j>=0&&(descending?out[j]<v:out[j]>v)){out[j+1]=out[j];j--;}out[j+1]=v;}return out;}

    /**
     * Folds each long to an int by XORing its halves, then multiplies by h. Example:
     * 0x0000000100000002 gives 2^1 = 3.
     */
    public long digestLongs(long[] values){int h=seed;int reverse=Integer.reverse(h);int p=308084063;int q=reverse^0x125cfd5f;int len=values==null?0:Math.min(values.length,32);for(int i=0;i<len;i++){long v=values[i];int mid=(int)(v^v>>>32)*h;int t=h-(q-seed);h=t-(Integer.bitCount(t)^t);p=mid^(Integer.rotateRight(q,q&0x1f)^mid-h);if(p==h){q=(seed+p)*649;}else{h-=q-p+(Integer.highestOneBit(seed)^p);}q=q*seed-(p^p);}return(long)(Integer.rotateLeft(p,1)+q^h)<<32^p&0xffffffffL;}

    /**
     * Both branches of the n loop overwrite q and neither changes h, so the loop equals one pass
     * and q's incoming value is dropped. Returns the last matching index among the first 32, or
     * -1.
     */
    public int searchIndex(int[] values,int key){int h=seed^key;int q=Integer.reverseBytes(h)^0x125cfd3d;int len=values==null?0:Math.min(values.length,32);int found=-1;for(int i=0;i<len;i++){int x=values[i];int t=q^((0x125cfd3d|h)^0x13d);int sd=seed;h+=(0x125cfd3d^t)+((t|sd)^t&0x202);int u=Integer.rotateRight(t,sd&0x1f)^0x125cfd01;q=u-((u|0x125cfd3d)^u&0x2d9);int n=3;while(n-->0){if((h+h)*91>=10){q=(308084029+x)*315;}else{q=(seed|0x125cfd3d)^0x101;}}if((Integer.rotateLeft(308084029,7)-q^h)==key){found=i;}}return found;}

    /**
     * Renames entries in iteration order under pre + key + hex of the mix, with null handling as
     * in prefixKeysHashed. The key's hash code feeds h through h+=h+q+keyHash*q.
     */
    public Map<String,String> prefixKeysMixed(Map<String,String> src,String pre){int h=seed;int reverse=Integer.reverse(h);int p=308084314;int q=reverse^0x125cfe5a;Map<String,String> out=new LinkedHashMap<>();if(src==null){return out;}if(pre==null){pre="";}for(Map.Entry<String,String> entry:src.entrySet()){String key=String.valueOf(entry.getKey());int keyHash=key.hashCode();int t=p-(h+h)*99;int twice=q+q;h^=twice*289;int n=2;while(n-->0){if((Integer.reverse(q)^q)==n){t-=(Integer.lowestOneBit(q)^t)-Integer.rotateRight(h,keyHash&0x1f);}else{h^=q>>>(q&0x1f)^(Integer.lowestOneBit(h)^h);}}q^=twice*977;int u=t^h-q;if(q-q>=1){int w=q-((u|u)^u&0x103^((h|u)^h&0x3d6));q=w-(Integer.rotateLeft(w,w&0x1f)+(Integer.lowestOneBit(h)^u));}else{h+=h+q+keyHash*q;}p=u+(u>>>(u&0x1f));out.put(pre+key+Integer.toHexString(Integer.rotateLeft(p,27)-q^h),String.valueOf(entry.getValue()));}return out;}

    /**
     * Reads each row right to left. Each cell resets p from h with the 0x126 bits cleared. sel,
     * the low two bits of t^p, subtracts d from p for 0 and 2, adjusts t for 1, and XORs q for 3.
     */
    public long digestGridReversed(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084097;int q=reverseBytes^0x125cfd81;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][cols-1-c];p=(h|h)^h&0x126;int t=h+(p+h);int n=1;while(n-->0){p-=(seed+p)*269;t-=q-n;}int sel=(t^p)&3;int d;if(sel!=0){if(sel==1){t-=((t|v)^t&0x336)-(q+v);}else if(sel!=2){int left;int right;if(sel!=3){left=seed*p;right=q-t;}else{left=Integer.reverseBytes(p)^p;right=t-q;}q^=left^right;}else{d=Integer.rotateRight(t,t&0x1f)-(Integer.bitCount(t)^p);p-=d;}}else{d=((t|v)^t&0x393)+(t^q);p-=d;}h=t+Integer.rotateRight(t,v&0x1f);}}}return(long)(Integer.rotateLeft(p,14)+q^h)<<32^p&0xffffffffL;}

    /**
     * Reads each row right to left; p*=q makes p multiplicative across cells. The packed result
     * uses XOR, not addition, for the high word.
     */
    public long digestNestedReversed(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083625;int q=reverseBytes^0x125cfba9;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][cols-1-c];int sd=seed;int t=p*sd;int u=h+(t-sd-(t>>>(t&0x1f)));int n=1;while(n-->0){int sh=p&0x1f;if(u<<sh!=n){u-=Integer.rotateLeft(u,sh)+(Integer.reverseBytes(seed)^p);}}q=(v|p)^p&0x19^u+u;p*=q;h=u^(q^p)-seed*p;}}}return(long)(Integer.rotateLeft(p,21)^h^q)<<32^p&0xffffffffL;}

    /**
     * Builds keys as trimmed text plus a 0 to 1f hex suffix, like countTokens. The items never
     * enter the registers, so the suffix sequence depends only on seed and position: the same
     * string at the same index always gets the same key.
     */
    public Map<String,Integer> countStrings(String[] items){int h=seed;int bitCount=Integer.bitCount(h);int p=308084383;int q=bitCount^0x125cfe9f;int len=items==null?0:Math.min(items.length,32);Map<String,Integer> counts=new LinkedHashMap<>();for(int i=0;i<len;i++){String item=items[i];if(item!=null){item.hashCode();}Integer.rotateRight(q,q&0x1f);for(int k=0;k<2;k++){int sd=seed;q=sd+p+(h+sd)*861;}p-=Integer.reverse(h)^q;int t=h^h>>(seed&0x1f);int u=t^Integer.rotateRight(p,t&0x1f);h=u-(Integer.bitCount(seed)^q^u*q);String raw=items[i];String key=(raw==null?"":raw.trim())+Integer.toHexString((Integer.rotateLeft(p,11)+q^h)&0x1f);Integer prev=counts.get(key);int count=1;if(prev!=null){count=1+prev.intValue();}counts.put(key,count);}return counts;}

    /**
     * The item's hash code (0 for null) enters q through itemHash*p, so the suffix depends on
     * content and all earlier items. Repeated keys add to the count in first-seen order.
     */
    public Map<String,Integer> countStringsTrimmed(String[] items){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083483;int q=reverseBytes^0x125cfb1b;int len=items==null?0:Math.min(items.length,32);Map<String,Integer> counts=new LinkedHashMap<>();for(int i=0;i<len;i++){String item=items[i];int itemHash=item==null?0:item.hashCode();p-=(p+h)*369;Integer.rotateLeft(p,itemHash&0x1f);for(int k=0;k<2;k++){q=h*p;}h^=p-p^(p+q)*629;q=p-q+itemHash*p;String raw=items[i];String key=(raw==null?"":raw.trim())+Integer.toHexString((Integer.rotateLeft(p,19)-q^h)&0x1f);Integer prev=counts.get(key);int count=1;if(prev!=null){count=1+prev.intValue();}counts.put(key,count);}return counts;}

    /**
     * Starts from a new HashMixer2's mixSingleAlt(v) XOR seed, then rotates t four times by its
     * own low five bits. The do-while runs four times, with k from 4 down to 1.
     */
    public int mixWithCodec(int v){int h=new HashMixer2().mixSingleAlt(v)^seed;int bitCount=Integer.bitCount(h);int p=308084433;int q=bitCount^0x125cfed1;int t=h^(h^0x125cfed1)-Integer.rotateRight(q,h&0x1f);int u=q-(t+q)*815;Integer.bitCount(seed);for(int k=0;k<4;k++){t=Integer.rotateLeft(t,t&0x1f);}int k=4;do{if((u+k)*619>=p){p-=p*p;}else{t=Integer.rotateRight(u,p&0x1f)-Integer.rotateLeft(u,t&0x1f);}}while(--k>0);int sd=seed;return t^Integer.rotateLeft(p-sd+(sd+u)*483,27)-u;}

    /**
     * Takes the first 64 chars and walks them back to front, so each piece holds chars in reverse
     * order and the pieces join to the reversed truncated text. Example: "abc" with a cut after
     * 'b' gives ["cb", "a"]. A cut follows any char where bits 1 and 2 of the mix are clear.
     */
    public List<String> splitReversed(String text){int h=seed;int reverse=Integer.reverse(h);int p=308083927;int q=reverse^0x125cfcd7;if(text==null)text="";int len=Math.min(text.length(),64);List<String> out=new ArrayList<>();StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);q=Integer.rotateRight(p,h&0x1f)-(q^q);int t=p+((p^ch)-(h+ch)*357);h^=(h|ch)^h&0x166;int u=t^t-t;p=u^h*u;int n=1;while(n-->0){p-=Integer.rotateRight(q,p&0x1f)+((h|h)^h&0x12e);h+=Integer.lowestOneBit(h)^q;}sb.append(ch);if(((Integer.rotateLeft(p,8)^h^q)&6)==0){out.add(sb.toString());sb=new StringBuilder();}}if(sb.length()>0){out.add(sb.toString());}return out;}

    /**
     * The two regs values are each multiplied by a constant and subtracted from q; x also sets the
     * unsigned shift of t.
     */
    public int combineInts(int x,int y){int[] regs=new int[2];int h=y^x^seed;int q=Integer.reverseBytes(h)^0x125cfcbb;regs[0]=(h+x)*951;regs[1]=Integer.reverse(x)^h;for(int k=0;k<2;k++){q-=regs[k]*308083899;}int t=((q|q)^q&0xb0)-28988076;int u=t>>>(x&0x1f)^q<<(t&0x1f);return Integer.rotateLeft(u,7)-(u^h)^h;}

    /**
     * Encodes the first 64 chars in order into chars from 32 to 95, one per input, from the low
     * six bits of the mix. The branch is chosen by comparing ((t|ch)^t&0x3cb) with p.
     */
    public String encodeString(String text){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083724;int q=reverseBytes^0x125cfc0c;if(text==null)text="";int len=Math.min(text.length(),64);StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){int[] regs=new int[2];char ch=text.charAt(i);int t=h-((h|ch)^h&0x323^(Integer.reverseBytes(ch)^h));int sh=ch&0x1f;regs[0]=Integer.rotateRight(t,sh);regs[1]=(p+p)*635;for(int k=0;k<2;k++){q-=p-t+regs[k]*q;}if(((t|ch)^t&0x3cb)<=p){t=t+((t>>>(p&0x1f))-(t<<sh))+(Integer.lowestOneBit(q)^p);}else{q-=(t+t)*479+(Integer.reverse(ch)^p);}q^=t+t;int u=t-((t^p)-(p+q));p=ch+q-(Integer.reverseBytes(q)^q);h=u+(q*q-(u+q));sb.append((char)(((Integer.rotateLeft(p,22)-q^h)&0x3f)+32));}return sb.toString();}

    /**
     * Mixes each of the first 32 values, then selection-sorts: each pass finds the smallest word,
     * or largest when descending, in out[i..] and swaps it into i. Example: [5, 2, 9] ascending
     * swaps 2 into slot 0, giving [2, 5, 9].
     */
    public int[] mixAndSelectSort(int[] values,boolean descending){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083853;int q=reverseBytes^0x125cfc8d;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];int t=h+(p-q);p=Integer.rotateRight(t,q&0x1f)-(p+q);q+=Integer.rotateRight(p,x&0x1f)+Integer.rotateLeft(q,seed&0x1f);int u=t-((q|p)^q&0x323)^((x|q)^q&0x26^Integer.rotateLeft(q,p&0x1f));h=u-(u+q);out[i]=Integer.rotateLeft(p,17)+q^h;}for(int i=0;i<len;i++){int best=i;for(int j=i+1;j<len;j++){if(descending?out[j]>out[best]:out[j]<out[best]){best=j;}}int tmp=out[i];out[i]=out[best];out[best]=tmp;}return out;}

    /**
     * Hashes the first 64 chars front to back from factor XOR seed. sel, the low two bits of p
     * rotated right by the char's low five bits, picks which of p, q or y gets an extra update
     * before h is rebuilt from y and ch.
     */
    public int hashStringForward(String text,int factor){int h=factor^seed;int reverseBytes=Integer.reverseBytes(h);int p=308084029;int q=reverseBytes^0x125cfd3d;if(text==null)text="";int len=Math.min(text.length(),64);for(int i=0;i<len;i++){char ch=text.charAt(i);int t;int u;if(h-q>h){h-=h>>>(ch&0x1f);t=p-h;u=(h|ch)^h&0x4a;}else{t=q*h;u=Integer.lowestOneBit(seed)^p;}int w=p^t-u;q=(q^w>>>(seed&0x1f))-(h*h+Integer.rotateLeft(h,w&0x1f));int y=h*q^seed+q;p=w-(Integer.rotateRight(q,q&0x1f)+(w+y)*903);int sel=Integer.rotateRight(p,ch&0x1f)&3;if(sel!=0){if(sel!=1){p-=y+y;}else{q^=Integer.lowestOneBit(p)^y;}}else{y-=Integer.highestOneBit(ch)^y;}h=y^(ch+y)*181;}return Integer.rotateLeft(p,4)^h^q;}

    /**
     * Reads rows right to left. The k loop sets q to zero, so h becomes t^-u. After the n loop, q
     * equals reverseBytes(v), since three XORs onto zero leave one copy, and u keeps only its
     * 0x1b2 bits.
     */
    public long digestGridShifted(int[][] grid){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308084128;int q=reverseBytes^0x125cfda0;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][cols-1-c];int t=h-(h+v-q*h);int u=p+seed;for(int k=0;k<2;k++){q=u-u;}h=t^(q>>(u&0x1f))-(u-q);int n=3;while(n-->0){q^=Integer.reverseBytes(v);u-=(u|u)^u&0x1b2;}p=u-(Integer.lowestOneBit(q)^h);q=Integer.rotateLeft(h,p&0x1f)-(seed+p);}}}return(long)(Integer.rotateLeft(p,28)+q^h)<<32^p&0xffffffffL;}

    /**
     * Mixes each value, running the do-while four times, then selection-sorts the words as in
     * mixAndSelectSort.
     */
    public int[] rotateAndSelectSort(int[] values,boolean descending){int h=seed;int reverse=Integer.reverse(h);int p=308084380;int q=reverse^0x125cfe9c;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];int t=h^seed*p-(h-x);q-=p+p+(p>>(x&0x1f));int k=4;do{int u=(q|p)^q&0x311;int sd=seed;int w=u-(p+sd)*649;p=w-((sd+t)*523-(t^w));}while(--k>0);h=Integer.rotateLeft(p,t&0x1f);for(int j=0;j<4;j++){h-=(q>>>(seed&0x1f))-(p+h);q^=Integer.rotateLeft(p,j&0x1f)-Integer.rotateRight(p,q&0x1f);}out[i]=Integer.rotateLeft(p,10)+q^h;}for(int i=0;i<len;i++){int best=i;for(int j=i+1;j<len;j++){if(descending?out[j]>out[best]:out[j]<out[best]){best=j;}}int tmp=out[i];out[i]=out[best];out[best]=tmp;}return out;}

    /**
     * Walks the first 64 chars back to front and cuts after any char where bit 0 of the mix is
     * clear. sel, the low two bits of t>>>(seed&0x1f), picks which of p, t or h is adjusted.
     */
    public List<String> splitReversedParity(String text){int h=seed;int p=0x125cfea3^Integer.reverseBytes(h);if(text==null)text="";int len=Math.min(text.length(),64);List<String> out=new ArrayList<>();StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);int t=p+ch;int sd=seed;int sel=t>>>(sd&0x1f)&3;if(sel!=0){if(sel!=1){p=h*ch-Integer.rotateLeft(t,sd&0x1f);}else{t=Integer.rotateRight(t,t&0x1f);}}else{h+=sd^h;}int k=2;do{h+=(h+ch)*329+(Integer.lowestOneBit(h)^h);p-=t+h;}while(--k>0);int u=t^h>>>(p&0x1f);p=(p+p)*467-h*ch;h+=p>>(ch&0x1f);sb.append(ch);if(((Integer.rotateLeft(u,6)+p^h)&1)==0){out.add(sb.toString());sb=new StringBuilder();}}if(sb.length()>0){out.add(sb.toString());}return out;}

    /**
     * q becomes p-x after each value, so every input reaches the next step's rotations; h=u+(u-u)
     * is just u.
     */
    public int[] rotateInts(int[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083955;int q=reverseBytes^0x125cfcf3;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];int t=Integer.reverse(q)^p;p=Integer.rotateLeft(p,q&0x1f)+t;int sh=p&0x1f;int u=h-Integer.rotateRight(q,sh);h=u+(u-u);if((q^Integer.lowestOneBit(q))<=h){h=h+p-((h<<sh)-(h-p)-seed);}q=p-x;out[i]=Integer.rotateLeft(p,18)+q^h;}return out;}

    /**
     * Encodes the first 64 chars in reverse, so output char i comes from input char len-1-i, each
     * in 32 to 95. sel is (ch+q)&3 and chooses among four updates.
     */
    public String encodeReversed(String text){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083589;int q=reverseBytes^0x125cfb85;if(text==null)text="";int len=Math.min(text.length(),64);StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);int t=p+ch;q^=h+q^t;int sel=ch+q&3;if(sel!=0){if(sel!=1){if(sel!=2){p+=Integer.rotateRight(h,seed&0x1f);}else{h^=(h|p)^h&0xe8;}}else{p=t;}}else{h-=(seed+q)*793+(p+h)*833;}h+=Integer.highestOneBit(q)^h;p+=h;sb.append((char)(((Integer.rotateLeft(p,10)-q^h)&0x3f)+32));}return sb.toString();}

    /**
     * Encodes chars in order into 32 to 95. Since p^p is zero, q ends each step as
     * -(lowestOneBit(ch)^p).
     */
    public String encodeShifted(String text){int h=seed;int bitCount=Integer.bitCount(h);int p=308084082;int q=bitCount^0x125cfd72;if(text==null)text="";int len=Math.min(text.length(),64);StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(i);for(int k=0;k<4;k++){q+=((q|p)^q&0x116)+(q+p);}int t;if(p+p>14){h=h^p^h+p;t=h>>>(seed&0x1f);}else{t=q-Integer.rotateRight(p,p&0x1f);}int u=p^Integer.rotateRight(h,h&0x1f);p=u-(t>>(u&0x1f)^t-ch);q=(p^p)-(Integer.lowestOneBit(ch)^p);sb.append((char)(((Integer.rotateLeft(p,24)^h^q)&0x3f)+32));}return sb.toString();}

    /**
     * Only the lowest set bit of each double's low 32-bit word enters the state, so 1.0 and 2.0,
     * whose low words are zero, add the same input. Scaling and the divisor rule match
     * scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] values){int h=seed;int reverse=Integer.reverse(h);int p=308083567;int q=reverse^0x125cfb6f;int len=values==null?0:Math.min(values.length,32);double[] out=new double[len];for(int i=0;i<len;i++){int[] regs={Integer.lowestOneBit((int)Double.doubleToLongBits(values[i]))^h,p*q};for(int k=0;k<2;k++){h+=Integer.rotateRight(p,p&0x1f)^p-regs[k];}int sh=h&0x1f;p+=p+h^q>>>sh;int t=h^(p-p^q>>sh);if((p+q)*685<q){q=((q|p)^p&0x367)+((q|q)^q&0x352);}else{t+=((seed|q)^q&0x260)-q;}q+=(t+t)*247;h=t+(seed^q^(q+q)*707);out[i]=values[i]*(((Integer.rotateLeft(p,22)+q^h)&0x7f)+1.0)/(Math.abs((double)q)+1.0);}return out;}

    /**
     * Returns one mixed word per input in input order; the result is not a rearrangement of the
     * input values.
     */
    public int[] shuffleInts(int[] values){int h=seed;int reverse=Integer.reverse(h);int p=308083986;int q=reverse^0x125cfd12;int len=values==null?0:Math.min(values.length,32);int[] out=new int[len];for(int i=0;i<len;i++){int x=values[i];int sd=seed;p^=h*sd;h+=(h>>(sd&0x1f))+Integer.rotateLeft(p,sd&0x1f);q^=h*x;for(int k=0;k<2;k++){if(Integer.rotateLeft(p,h&0x1f)!=q){h=(h+p)*201^Integer.rotateRight(q,x&0x1f);}else{h=q*k;}}out[i]=Integer.rotateLeft(p,15)+q^h;}return out;}

    /**
     * Adds each packed word to acc, so out[i] is a wrapping 64-bit running sum of the packed words
     * up to i. q+=q doubles q each step.
     */
    public long[] sumLongs(int[] values){int h=seed;int reverseBytes=Integer.reverseBytes(h);int p=308083575;int q=reverseBytes^0x125cfb77;int len=values==null?0:Math.min(values.length,32);long[] out=new long[len];long acc=0L;for(int i=0;i<len;i++){int x=values[i];int sd=seed;h=(h^h-x+((h|sd)^h&0x2d8))-q*x;q+=q;if(p*h<h){int t=q-((h+q)*741+((p|x)^p&0x146));q=t+sd*t;}else{p=(q>>(q&0x1f))+(h^h);}int k=4;do{if(seed*p==q){q^=q*p+h*x;}else{q+=h-h^h*k;}}while(--k>0);acc+=(long)(Integer.rotateLeft(p,16)+q^h)<<32^p&0xffffffffL;out[i]=acc;}return out;}

    /**
     * Walks the first 64 chars back to front and cuts after any char where the low three bits of
     * the mix are zero. Pieces hold reversed text, as in splitReversed.
     */
    public List<String> splitByMask(String text){int h=seed;int reverse=Integer.reverse(h);int p=308083702;int q=reverse^0x125cfbf6;if(text==null)text="";int len=Math.min(text.length(),64);List<String> out=new ArrayList<>();StringBuilder sb=new StringBuilder();for(int i=0;i<len;i++){char ch=text.charAt(len-1-i);int t=p+(h*p+(Integer.reverseBytes(ch)^p));q=h-q;for(int k=0;k<4;k++){h=(h<<(q&0x1f))+(h+t)*413;}int u=h-(Integer.bitCount(h)^t^q-q);int n=3;while(n-->0){u=seed^q;q+=q^u;}h=u^(u>>(q&0x1f)^t+q);p=t+(Integer.rotateRight(t,h&0x1f)-((seed|h)^h&0x379));sb.append(ch);if(((Integer.rotateLeft(p,2)-q^h)&7)==0){out.add(sb.toString());sb=new StringBuilder();}}if(sb.length()>0){out.add(sb.toString());}return out;}

    /**
     * Reads rows right to left; v enters only through p=t-(v+h). The n loop runs twice, each pass
     * rebuilding q from h and p.
     */
    public long digestBlend(int[][] grid){int h=seed;int reverse=Integer.reverse(h);int p=308083945;int q=reverse^0x125cfce9;int rows=grid==null?0:Math.min(grid.length,16);for(int r=0;r<rows;r++){int[] row=grid[r];if(row!=null){int cols=Math.min(row.length,16);for(int c=0;c<cols;c++){int v=grid[r][cols-1-c];q-=(q>>>(q&0x1f))+(Integer.bitCount(q)^q);int t=p^seed+p-((p|p)^p&0x1a2);p=t-(v+h);int n=2;while(n-->0){if(h*p<n){q-=h-p;}else{q=Integer.bitCount(p)^h;}}}}}return(long)(Integer.rotateLeft(p,10)^h^q)<<32^p&0xffffffffL;}
}
