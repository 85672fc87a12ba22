/*
 * Computes seeded, non-cryptographic digests and derived values from ints, int grids, longs,
 * doubles, bytes, strings, string arrays and string maps, and uses the same kind of mixing to cut
 * strings into pieces, to bucket or count elements and to pick indices. Each method runs its own
 * local registers, usually three ints started from the seed field and a fixed per-method constant,
 * over the input one element at a time, then folds them into the result. Methods do not call one
 * another and keep nothing between calls; the only state they share is seed, which no method
 * writes. 64-bit results put one folded register in the high word and XOR the unsigned low 32 bits
 * of another register into it.
 */
package hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash140.HashMixer;

/** Bit-mixing and hashing routines over ints, strings and arrays; every routine caps how much input it reads. */
public final class Mixer {
    /**
     * Every method reads this value when it starts its registers. The field is public and not
     * final, so assigning it between calls changes later outputs for the same input.
     */
    public int seed = 299600;
    public final long key = 569423236L;

    /**
     * Folds at most 16 rows of at most 16 entries each into one long, skipping null rows and
     * reading each row from its last clamped entry back to its first. For example, a row {7, 8, 9}
     * feeds 9, then 8, then 7, and a 20-entry row feeds only entries 15 down to 0.
     */
    public long hashGrid(int[][] data){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423367;
        int state=reversed^0x21f0b607;
        // A null grid gives zero rows, so the result then comes only from the starting registers,
        // which depend on seed.
        int r=data==null?0:Math.min(data.length,16);
        for(int i=0;i<r;i++){
            int[] c=data[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=data[i][w-1-j];
                    int rot=Integer.rotateLeft(acc, mix&0x1f);
                    int k=2;
                    int t;
                    // The body runs twice, with k at 2 and then 1. t keeps the product from the
                    // second pass, which uses the rot already adjusted by the first pass.
                    do {
                        t=seed*rot;
                        rot-=(Integer.bitCount(mix)^mix)-(mix+k)*871;
                    } while(--k>0);
                    // The unsigned shift binds tighter than the XORs, so mix is shifted right by
                    // the low five bits of t before it is XORed with t and with the top set bit of
                    // the entry.
                    acc=rot^(Integer.highestOneBit(v)^t^mix>>>(t&0x1f));
                    mix+=(seed+acc)*207-(mix^t);
                    state=t+t;
                    // Four passes with right shifts of 3, 2, 1 and 0. Each pass compares the
                    // shifted mix with 3 as signed ints, then either stirs state or folds mix back
                    // into acc.
                    for(int n=4;n>0;n--){
                        if(mix>>((n-1)&0x1f)>3){
                            state^=Integer.rotateLeft(acc, acc&0x1f)+(seed+state)*397;
                        } else {
                            acc=acc-seed+(mix^acc);
                        }
                    }
                }
            }
        }
        // Addition binds tighter than XOR, so the high word is (rotateLeft(mix,17)+state)^acc. The
        // mask keeps mix from sign-extending into the high word.
        return (long)(Integer.rotateLeft(mix,17)+state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Replays a seeded mix over at most 32 pattern entries and returns the last index whose mixed
     * value equals target. It returns -1 when nothing matches or when the pattern is null or
     * empty. The loop never exits early, so a match at 3 followed by one at 7 returns 7.
     */
    public int findSlot(int[] pattern,int target){
        int h=seed^target;
        int reversed=Integer.reverse(h);
        int l=569424172;
        int g=reversed^0x21f0b92c;
        // The starting h mixes target with seed, so the same pattern searched for a different
        // target runs through different register values, not just a different comparison.
        int n=pattern==null?0:Math.min(pattern.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int x=pattern[i];
            int t=g^h*l+(g+g);
            h=h-(Integer.rotateLeft(t, t&0x1f)-(l-t))-(t-x^l*l);
            l-=(l|t)^l&0x1fa;
            int u=h-t-(h^h);
            // The signed sum of the entry and u chooses how g is rebuilt. Only the first branch
            // also folds a rotated u into h.
            if(x+u>=29){
                h+=Integer.rotateLeft(u, h&0x1f)^l*l;
                g=(seed+l)*361-Integer.rotateLeft(l, h&0x1f);
            }
            else g=seed+l;
            // By precedence this compares (rotateLeft(l,19)+g)^h with target, using the registers
            // after this entry's update.
            if((Integer.rotateLeft(l, 19) + g ^ h) == target) idx=i;
        }
        return idx;
    }

    /**
     * Uses the same clamping as hashGrid: 16 rows by 16 entries, null rows skipped, each row read
     * back to front. Each entry goes through two rounds that update mix, then two rounds that
     * update state.
     */
    public long mixGrid(int[][] data){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423637;
        int state=reversed^0x21f0b715;
        int r=data==null?0:Math.min(data.length,16);
        for(int i=0;i<r;i++){
            int[] c=data[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=data[i][w-1-j];
                    int sum=mix+acc;
                    // sum*93+sum is sum times 94, wrapping modulo 2^32.
                    int t=acc-(sum*93+sum);
                    int u=t+(t-state);
                    for(int k=2;k>0;k--){
                        int shift=state&0x1f;
                        int d;
                        // mix is shifted left by the low five bits of state and compared with
                        // state as signed ints. The first branch also sets mix to mix*718 before d
                        // is taken from u.
                        if((mix<<shift)>=state){
                            mix=(mix+mix)*359;
                            d=u>>>shift;
                        } else {
                            d=u+state+(seed+state);
                        }
                        // Both passes XOR the current entry into d, so each entry reaches mix
                        // twice.
                        mix-=d^v;
                    }
                    Integer.reverseBytes(u);
                    int top=Integer.highestOneBit(state)^state^mix>>(mix&0x1f);
                    int rounds=2;
                    do {
                        // Runs two rounds. AND binds tighter than XOR, so the comparison reads
                        // (seed|mix)^(mix&0x2cf) against mix.
                        state+=((seed|mix)^mix&0x2cf)<=mix?Integer.bitCount(state)^state:(top|state)^top&0x141;
                    } while(--rounds>0);
                    // (mix|mix) is mix, so acc becomes mix with the bits of 0x3b5 cleared.
                    acc=(mix|mix)^mix&0x3b5;
                }
            }
        }
        return (long)(Integer.rotateLeft(mix,2)+state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Combines two ints with no loop. sel=(g-a)&3 picks one of three expressions: 0 gives p^g^p,
     * which is g; 1 gives p-p*t; 2 and 3 give p^(q*79). The chosen value is then XORed with
     * rotateLeft(t,13)-g.
     */
    public int combine(int a,int b){
        int h=b^a^seed;
        int g=Integer.bitCount(h)^0x21f0b5a7;
        int s=seed;
        int p=h+((569423271+s)*129^h>>>(h&0x1f));
        int q=p+g;
        int r=0x21f0b5a7^((s|0x21f0b5a7)^0x124)+q;
        int t=r^(r+a)*621-(p+r);
        int sel=g-a&3;
        return (sel!=0?sel!=1?p^q*79:p-p*t:p^g^p)^Integer.rotateLeft(t,13)-g;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to the current piece, and the piece closes when the low two bits of
     * (rotateLeft(mix,16)-state)^acc are zero. Joining the returned pieces gives back those 64
     * characters. A null or empty input gives an empty list.
     */
    public List<String> splitChunks(String data){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569424041;
        int state=reversed^0x21f0b8a9;
        String s=data==null?"":data;
        int w=Math.min(s.length(),64);
        List<String> out=new ArrayList<>(); StringBuilder cur=new StringBuilder();
        for(int i=0;i<w;i++){
            char c=s.charAt(i);
            // The shifted state is compared with 21 as signed ints. When it is larger, acc absorbs
            // state rotated by the low five bits of mix.
            if(state << (c & 0x1f) > 21) acc += Integer.rotateLeft(state, mix & 0x1f);
            int t=acc<<(acc&0x1f);
            mix+=c;
            switch((t^t)&3){
                case 0: t = seed + mix; break;
                case 1: mix = Integer.bitCount(seed) ^ t; break;
                case 2: mix += acc - acc ^ Integer.rotateLeft(acc, mix & 0x1f); break;
                default: acc = ((t | mix) ^ t & 0x367) - (Integer.lowestOneBit(acc) ^ t); break;
            }
            acc -= mix >> (acc & 0x1f);
            state = t + (mix ^ c);
            cur.append(c);
            if(((Integer.rotateLeft(mix,16) - state ^ acc) & 3) == 0 ){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters left after the last cut form the final piece. Every piece gets a character
        // before the cut test, so no piece is ever empty.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds two ints into one with no loop. The branch depends on whether highestOneBit(a)^g is
     * larger than a as signed ints.
     */
    public int fold(int a,int b){
        int h=b^a^seed;
        int g=Integer.reverse(h)^0x21f0b7c3;
        int m;
        if((Integer.highestOneBit(a)^g)>a){
            int r=h+Integer.rotateRight(h, a&0x1f);
            m=r^(0x21f0b7c3^r)-((a|0x21f0b7c3)^0x1c1);
        } else {
            // Multiplication binds tighter than XOR, so seed is multiplied by the constant before
            // it is XORed with the byte-reversed a and with h.
            m=Integer.reverseBytes(a)^h^seed*569423811^h;
        }
        int p=g-((569423811+g)*669-((0x21f0b7c3|g)^3));
        int q=569423811+(p+p);
        int t=p-((m+p)*95-Integer.rotateRight(m, m&0x1f));
        // By precedence the result is m^(rotateLeft(q,2)+t).
        return m^Integer.rotateLeft(q,2)+t;
    }

    /**
     * Returns a new array of at most 32 doubles, each equal to the input times a factor from the
     * mix. The numerator ((…)&0x7f)+1 lies in 1..128 and the divisor |state|+1 is at least 1, so
     * each sign is kept, zero stays zero and NaN stays NaN. For example, numerator 5 and state -3
     * give 2.0*5/4 = 2.5.
     */
    public double[] scaleValues(double[] data){
        int acc=seed;
        int count=Integer.bitCount(acc);
        int mix=569424204;
        int state=count^0x21f0b94c;
        int r=data==null?0:Math.min(data.length,32);
        double[] out=new double[r];
        for(int i=0;i<r;i++){
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern, and only
            // those bits enter state.
            int bits=(int)Double.doubleToLongBits(data[i]);
            int t=acc^(state>>>(mix&0x1f))+(state+state);
            state^=state-bits;
            int u=t+(t-t);
            mix=u-mix;
            for(int j=0;j<3;j++){
                state+=Integer.rotateRight(mix, u&0x1f);
                int shift=mix&0x1f;
                mix^=Integer.rotateRight(mix, shift)-(mix<<shift);
            }
            acc=u+Integer.rotateRight(state, u&0x1f);
            for(int j=3;j>0;j--){
                acc=((mix|acc)^mix&0x235)-Integer.rotateRight(acc, seed&0x1f);
                state-=acc-mix;
            }
            // Multiplying before dividing keeps the scaled value in double precision; the int
            // expression is widened before the addition of 1.0.
            out[i]=data[i]*(((Integer.rotateLeft(mix,2)-state^acc)&0x7f)+1.0)/(Math.abs((double)state)+1.0);
        }
        return out;
    }

    /**
     * Produces min(max(n,0),64) packed longs, so a negative n gives an empty list and n=100 gives
     * 64. n is also XORed into the starting h, so it sets the register values as well as the
     * length.
     */
    public List<Long> generateLongs(int n){
        int h=seed^n;
        int reversed=Integer.reverse(h);
        int g=569423467;
        int l=reversed^0x21f0b66b;
        List<Long> out=new ArrayList<>();
        int c=Math.min(64,Math.max(0,n));
        for(int i=0;i<c;i++){
            int t=g+(l+g-(h^g));
            g=t-((t^l)+(l-i));
            int u=g+g+h*i;
            // The unsigned shift binds tighter than AND, so the selector is bits (i&31) and
            // (i&31)+1 of u, always in 0..3.
            switch(u>>>(i&0x1f)&3){
                case 0: g += l - l ^ (Integer.reverse(seed) ^ u); break;
                case 1: u ^= (seed + u) * 287; break;
                case 2: u ^= (u + l) * 979; break;
                case 3: l = ((u | g) ^ u & 0x1be) - l * i; break;
                default: l -= g * u + (l ^ l); break;
            }
            h=u-(g>>>(g&0x1f));
            // Each pass sets d to 2g and g to d*733-d, that is g times 1464. After both passes g
            // has been multiplied by 1464 squared, modulo 2^32.
            for(int k=0;k<2;k++){
                int d=g+g;
                g=d*733-d;
            }
            // The high word is (rotateLeft(g,2)-l)^h by precedence. Each list entry is a fresh
            // value, not a running total.
            long packed=(long)(Integer.rotateLeft(g,2)-l^h)<<32^g&0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Returns running totals for at most 32 values: out[i] is the sum of the packed longs for
     * elements 0..i, wrapping on long overflow. For example, packed values 5 and 7 give [5, 12].
     */
    public long[] prefixHashes(int[] values){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569424065;
        int state=reversed^0x21f0b8c1;
        int n=values==null?0:Math.min(values.length,32);
        long[] out=new long[n];
        long prefix=0L;
        for(int i=0;i<n;i++){
            // state-(values[i]+state) equals -values[i] modulo 2^32, so each element enters the
            // rounds as its negation.
            int x=state-(values[i]+state);
            for(int j=0;j<4;j++){
                int t=x|mix;
                // AND binds tighter than XOR, so the test is ((x&0x5a)^t)<=x as signed ints. It
                // decides whether x shrinks or mix grows on this pass.
                if((x&0x5a^t)<=x){
                    x-=acc+mix;
                } else {
                    mix+=t^mix&0x362^Integer.rotateLeft(x, seed&0x1f);
                }
            }
            int y=x-seed;
            int z=Integer.reverse(y)^y;
            state=y-(y+acc-(acc>>(y&0x1f)));
            int shifted=z<<(acc&0x1f);
            mix=z+(shifted^z);
            acc=shifted+(seed+state);
            long packed=(long)(Integer.rotateLeft(mix,13)-state^acc)<<32^mix&0xffffffffL;
            // prefix is carried across elements, so each output depends on every earlier element.
            prefix+=packed; out[i]=prefix;
        }
        return out;
    }

    /**
     * Hashes at most 64 characters, visiting index c-1 down to 0, together with salt and seed. A
     * null s is treated as an empty string. For a 100-character string, characters 63 down to 0
     * are read.
     */
    public int hashString(String s,int salt){
        int h=salt^seed, l=Integer.bitCount(h)^0x21f0b6bd;
        String str=s==null?"":s;
        int c=Math.min(str.length(),64);
        for(int i=0;i<c;i++){
            char ch=str.charAt(c-1-i);
            int k=3;
            int t=0;
            // Three passes, with k at 3, 2 and 1. t restarts at 0 for every character, and each
            // pass XORs the bit-reversed k and the constant into l.
            do {
                t-=t+ch^(seed+l)*703;
                l^=Integer.reverse(k)^0x21f0b6bd;
            } while(--k>0);
            int u=l-ch;
            l=u&0x21d^(u|u);
            h=t-(Integer.highestOneBit(t)^t);
        }
        // By precedence the result is (rotateLeft(constant,16)-l)^h.
        return Integer.rotateLeft(569423549,16)-l^h;
    }

    /**
     * Maps one int to one int with no input loop. Four rounds rework h, then a signed comparison
     * of p+q with x chooses how r is formed.
     */
    public int deriveValue(int x){
        int h=seed^x;
        int l=Integer.bitCount(h)^0x21f0b5ad;
        int s=seed;
        int g=l+(((h|s)^h&0x14a)+(l>>>(h&0x1f)));
        int p=569423277-(l-s+(l+s)*95)+((g|h)^g&0x386)^((s|g)^g&0x1d5^(g^x));
        for(int i=0;i<4;i++){
            // g and p are fixed during the loop, so each round applies the same step: h becomes
            // (h^(g-p))+2p.
            h=(h^g-p)+(p+p);
        }
        int q=h+p^g+p;
        int r;
        if(p+q>=x){
            // p-seed-(q-seed) equals p-q modulo 2^32.
            r=p-seed-(q-seed);
        } else {
            // The shift binds tighter than XOR, giving g^(p<<(q&31)).
            r=g^p<<(q&0x1f);
        }
        return Integer.rotateLeft(p,3)+r^q;
    }

    /**
     * Counts at most 32 words under keys made of the trimmed word, with "" for null, plus a hex
     * suffix from a 5-bit mix value, so the suffix is "0" to "1f". The suffix follows the running
     * registers, so the same word can be counted under different keys at different positions. Map
     * order is the order in which each key first appears.
     */
    public Map<String,Integer> countOccurrences(String[] words){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423293;
        int state=reversed^0x21f0b5bd;
        int n=words==null?0:Math.min(words.length,32);
        Map<String,Integer> counts=new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String word=words[i];
            // A null word feeds hash 0 into the mix and "" into the key.
            int wh=word==null?0:word.hashCode();
            int t=Integer.reverseBytes(mix)^acc;
            int u=t-(state<<(seed&0x1f));
            int v=acc-(mix+wh+(u+seed)*873);
            acc=v+(Integer.lowestOneBit(seed)^u^Integer.rotateLeft(u, v&0x1f));
            int w=acc-u-Integer.rotateRight(u, u&0x1f);
            int z;
            if((Integer.reverseBytes(acc)^mix)>=mix){
                z=mix+((mix|acc)^mix&0x332);
            } else {
                z=mix-(acc+1)*17;
            }
            // The switch value is ((z|w)^(z&0xaf))&3. Values 2 and 3 both take the default arm.
            switch (((z|w)^z&0xaf)&3) {
                case 0: state = w + (w + w + (w + wh)); break;
                case 1: state = w + ((acc + seed) * 149 + (seed + acc) * 551); break;
                default: state = Integer.rotateLeft(w, acc & 0x1f) - (w - acc); break;
            }
            mix=z^((wh|state)^state&0x27b)-(state<<(acc&0x1f));
            String key=(words[i]==null?"":words[i].trim())+Integer.toHexString((Integer.rotateLeft(mix,19)-state^acc)&0x1f);
            // A missing key is a first sighting and is stored as 1. Otherwise the stored count
            // goes up by one.
            Integer pv=counts.get(key);
            int nv=(pv==null?1:pv+1);
            counts.put(key,nv);
        }
        return counts;
    }

    /**
     * Returns one derived int for each of at most 32 values. The output for each value depends on
     * that value and, through state and mix, on all earlier ones.
     */
    public int[] mapInts(int[] values){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423306;
        int state=reversed^0x21f0b5ca;
        int n=values==null?0:Math.min(values.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            int x=values[i];
            Integer.highestOneBit(mix);
            int t=(acc+seed)*121;
            int shift=acc&0x1f;
            // t-(t-acc+(state<<shift)) reduces to acc-(state<<shift) modulo 2^32.
            int u=t-(t-acc+(state<<shift));
            int v=state-(acc<<shift)-(((x|u)^u&0x92)-((acc|u)^acc&0x378));
            mix=u-seed*acc;
            state=v+Integer.rotateRight(v, shift);
            out[i]=Integer.rotateLeft(mix,20)+state^acc;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, reading each row front to back
     * and skipping null rows.
     */
    public long hashNested(int[][] grid){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569424085;
        int state=reversed^0x21f0b8d5;
        int r=grid==null?0:Math.min(grid.length,16);
        for(int i=0;i<r;i++){
            int[] c=grid[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=grid[i][j];
                    for(int k=1;k>0;k--){
                        int step=k-1;
                        if((acc^step)>acc) state^=seed;
                        else acc^=acc-step-(seed+mix);
                    }
                    int t;
                    // mix-mix is zero, so this branch runs when acc is zero or negative, and it
                    // mixes the entry in. In the other case t comes from acc alone, and the entry
                    // reaches the registers only through the final XOR into mix.
                    if(mix-mix>=acc){
                        t=acc+((seed+state)*971+(v^state));
                    } else {
                        t=acc^acc>>(acc&0x1f);
                    }
                    int u=Integer.rotateLeft(state, t&0x1f)+(state+state);
                    int rot=Integer.rotateRight(u, seed&0x1f);
                    acc=t+seed^rot;
                    // By precedence this is (u-(acc-seed))^v.
                    mix=u-(acc-seed)^v;
                }
            }
        }
        return (long)(Integer.rotateLeft(mix,7)+state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Leaves the input untouched. It derives one int from each of at most 32 values, then
     * insertion-sorts those derived values ascending when asc is true and descending otherwise.
     */
    public int[] sortInts(int[] values,boolean asc){
        int acc=seed;
        int swapped=Integer.reverseBytes(acc);
        int mix=569424154;
        int state=swapped^0x21f0b91a;
        int r=values==null?0:Math.min(values.length,32);
        int[] out=new int[r];
        for(int i=0;i<r;i++){
            int x=values[i];
            // The selector is (acc*state)&3. Only selector 1 changes mix before the rotations
            // below.
            int sel=acc*state&3;
            if(sel==0){
                Integer.reverseBytes(x);
            } else if(sel==1){
                mix+=Integer.rotateRight(state, seed&0x1f);
            }
            int rs=Integer.rotateRight(state, seed&0x1f);
            int rm=Integer.rotateRight(mix, state&0x1f);
            int t=rs^rm^rs*x;
            acc=t-(state>>>(x&0x1f)^(Integer.highestOneBit(x)^t));
            mix=rm^((rm|acc)^rm&0x197^acc*rm);
            out[i]=Integer.rotateLeft(mix,19)-state^acc;
        }
        // insertion sort: smallest first when asc is set, largest first otherwise
        int j; for(int i=1;i<r;i++){
            int t=out[i]; j=i-1;
            // The strict comparison stops shifting at equal values, so equal entries keep their
            // derived order. For example, ascending on {3,1,2}: 1 moves before 3, then 2 lands
            // between them, giving {1,2,3}.
            while(j>=0 && (asc? out[j]>t : out[j]<t)){ out[j+1]=out[j]; j--; }
            out[j+1]=t;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, reading each row front to back
     * and skipping null rows.
     */
    public long hashTable(int[][] table){
        int acc=seed;
        int count=Integer.bitCount(acc);
        int mix=569423584;
        int state=count^0x21f0b6e0;
        int r=table==null?0:Math.min(table.length,16);
        for(int i=0;i<r;i++){
            int[] c=table[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=table[i][j];
                    for(int k=0;k<3;k++){
                        state=mix-acc;
                    }
                    int shift=state&0x1f;
                    // The left shift and the left rotation share their upper bits, so the
                    // difference is minus the top bits of state that wrap around to the bottom. It
                    // is 0 when shift is 0.
                    mix+=(state<<shift)-Integer.rotateLeft(state, shift);
                    // mix-mix-mix*v is -mix*v, so t is acc+mix*v.
                    int t=acc-(mix-mix-mix*v);
                    acc=t^(t+t)*391-(Integer.lowestOneBit(v)^mix);
                }
            }
        }
        return (long)(Integer.rotateLeft(mix,24)-state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Returns one int for each of at most 32 values. seedMix starts at seed and is carried across
     * elements together with l and h.
     */
    public int[] transformInts(int[] values){
        int seedMix=seed;
        int count=Integer.bitCount(seedMix);
        int l=569423256;
        int h=count^0x21f0b598;
        int n=values==null?0:Math.min(values.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            // Each value's low five bits set the rotation of seedMix, and the value is XORed into
            // h again on the next line.
            int t=h^Integer.rotateLeft(seedMix, values[i]&0x1f);
            h=t^(Integer.reverse(seed)^t^seedMix+l)^values[i];
            int k=3;
            // Three passes, each resetting seedMix to
            // (highestOneBit(seed)^seedMix)-(seedMix^seed).
            do {
                int d=h-l;
                h-=d^d;
                int top=Integer.highestOneBit(seed)^seedMix;
                seedMix=top-(seedMix^seed);
            } while(--k>0);
            seedMix+=l-seed;
            l-=Integer.rotateLeft(seedMix, seedMix&0x1f);
            for(int j=0;j<2;j++){
                seedMix-=(l+h)*131+((h|seedMix)^h&0xea);
            }
            out[i]=Integer.rotateLeft(l,19)^seedMix^h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the 64th (or last) back to the first, into pieces.
     * The pieces hold reversed text, and joining them gives those characters reversed. A piece
     * closes when bit 0 of (rotateLeft(mix,18)-state)^acc is zero.
     */
    public List<String> splitSegments(String data){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569424218;
        int state=reversed^0x21f0b95a;
        String s=data==null?"":data;
        int w=Math.min(s.length(),64);
        List<String> out=new ArrayList<>(); StringBuilder cur=new StringBuilder();
        for(int i=0;i<w;i++){
            char c=s.charAt(w-1-i);
            int t=Integer.reverse(mix)^state;
            int u=acc^t;
            int sel=((state|t)^state&0x241)&3;
            if(sel!=0){
                // sel 2 or 3 subtracts u rotated right by t's low five bits. sel 1 subtracts t
                // with the bits of 0x16 cleared.
                state-=sel!=1?Integer.rotateRight(u, t&0x1f):(t|t)^t&0x16;
            } else {
                u-=state*state-(u^state);
            }
            int v=u-(u-u);
            // v equals u and z equals -v, so acc becomes -u minus t shifted right by seed's low
            // five bits.
            int z=v-(v+v);
            acc=z-(t>>(seed&0x1f));
            if((state<<(seed&0x1f))<t) {
                mix=t-(acc+t-((state|state)^state&0xd4));
                state+=state^mix;
            }
            else mix=t-((t<<(seed&0x1f))-acc*t);
            cur.append(c);
            if(((Integer.rotateLeft(mix,18)-state^acc)&1)==0 ){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(length,32) mixed bytes, or an empty array for null. Each input byte is
     * sign-extended in int arithmetic, so (byte)0xFF enters as -1, and each output byte keeps the
     * low 8 bits of rotateLeft(l,26)^h^g.
     */
    public byte[] mixBytes(byte[] data,int salt){
        int h=salt^seed;
        int reversed=Integer.reverse(h);
        int l=569423324;
        int g=reversed^0x21f0b5dc;
        // With null data the array is empty, so the loop body never runs and data is never read.
        byte[] b=data==null?new byte[0]:new byte[Math.min(data.length,32)];
        for(int i=0;i<b.length;i++){
            byte v=data[i];
            g-=h*v;
            h^=l^h+v^v;
            l=h-seed;
            // The selector is ((g|seed)^(g&0xf0))&3. 0 updates l, 1 mixes a product with v^h into
            // h, and 2 or 3 mix a rotation and a shift of g into h.
            int sel=((g|seed)^g&0xf0)&3;
            if(sel!=0){
                int rot;
                int shifted;
                if(sel!=1){
                    rot=Integer.rotateRight(g, h&0x1f);
                    shifted=g<<(l&0x1f);
                } else {
                    rot=(l+g)*537;
                    shifted=v^h;
                }
                h^=rot-shifted;
            } else {
                l+=h*seed-Integer.rotateRight(g, seed&0x1f);
            }
            b[i]=(byte)(Integer.rotateLeft(l, 26) ^ h ^ g);
        }
        return b;
    }

    /**
     * Produces min(max(seedMix,0),64) packed longs. seedMix is also XORed into the starting h.
     */
    public List<Long> generateHashes(int seedMix){
        int h=seed^seedMix,
                l=Integer.reverseBytes(h)^0x21f0b59e,
                g=569423262;
        List<Long> out=new ArrayList<>();
        int c=Math.min(64,Math.max(0,seedMix));
        for(int i=0;i<c;i++){
            int k=2;
            // t is h, so each pass first adds (h+h)*55+((h&0x1a6)^h) to g and then leaves h equal
            // to h&0xa3. The next line refills h from g.
            do{
                int t=h|h;
                g+=(h+h)*55+(h&0x1a6^t);
                h-=h&0xa3^t;
            } while(--k>0);
            int u=l^(g+l)*893;
            h^=g+i;
            int w=(u&0x277^(u|i))-Integer.rotateRight(g, seed&0x1f);
            l=w-((w+i)*67+(g>>(seed&0x1f)));
            long packed=(long)(Integer.rotateLeft(g,15)^h^l)<<32^g&0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Spreads at most 64 characters over 8 buckets. Each character adds (state&3)+1, from 1 to 4,
     * to one bucket, so the bucket total lies between the character count and four times it. For
     * example, "ab" gives a total from 2 to 8, and null or "" gives all zeros.
     */
    public int[] bucketCounts(String text){
        int acc=seed;
        int swapped=Integer.reverseBytes(acc);
        int mix=569423620;
        int state=swapped^0x21f0b704;
        String s=text==null?"":text; int c=Math.min(s.length(),64);
        int[] buckets=new int[8];
        for(int i=0;i<c;i++){
            char ch=s.charAt(i);
            for(int j=0;j<2;j++){
                acc+=state^mix;
            }
            int t=mix+((state+ch)*295+(mix-ch));
            int u=t^t+t;
            state=state+(state-u)^seed;
            int k=2;
            do {
                state-=state^state;
                u+=(u+u)*823^((acc|k)^acc&0x3a0);
            } while(--k>0);
            mix=u+(acc-seed^(state+acc)*43);
            // Clearing the sign bit before % 8 keeps the index in 0..7, because Java's % keeps the
            // sign of a negative dividend.
            buckets[((Integer.rotateLeft(mix,4)^acc^state)&0x7fffffff)%8]+=(state&3)+1;
        }
        return buckets;
    }

    /**
     * Produces min(max(n,0),64) packed longs. d counts down from c-1 to 0, so the first key mixes
     * in the largest d.
     */
    public List<Long> generateKeys(int n) {
        int h = seed ^ n, l=Integer.reverseBytes(h)^0x21f0b8ac, g=569424044;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0,n));
        for (int i = 0; i < c; i++) {
            int d=(c-1-i);
            // & binds tighter than ^, so the right-hand term is ((g+d)*217)^((g|h)^(g&0x195)).
            int t = g + ((g + d) * 217 ^ ((g | h) ^ g & 0x195));
            l += t - t ^ (t + t) * 393;
            g = t + ((h | l) ^ h & 0x360);
            switch (((l | l) ^ l & 0x10d) & 3) {
                case 0: l += h - d + h * h; break;
                case 1: h = Integer.lowestOneBit(seed) ^ l; break;
                default: l -= Integer.rotateLeft(l, l & 0x1f); break;
            }
            // The high word is (rotateLeft(g,11)+l)^h by precedence.
            long k = (long) (Integer.rotateLeft(g, 11) + l ^ h) << 32 ^ g & 0xffffffffL;
            out.add(k);
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters. Each output is ((…)&0x3f)+32,
     * which lies in 32..95, from space to underscore.
     */
    public String mixString(String text){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569424093;
        int state=reversed^0x21f0b8dd;
        String s=text==null?"":text;
        int c=Math.min(s.length(),64);
        StringBuilder b=new StringBuilder();
        for(int i=0;i<c;i++){
            char ch=s.charAt(i);
            int t=(mix^state+mix)-acc*state;
            int u=Integer.reverseBytes(state)^t;
            int v;
            // The comparison is against t, which is computed before this step changes state. The
            // first branch also folds u, the character and a self-shifted v into state.
            if((state+ch)*229!=t){
                v=seed^u^Integer.rotateLeft(state, ch&0x1f);
                state+=u-ch+(v<<(v&0x1f));
            } else {
                v=t-(((u|t)^u&0x300)-((u|u)^u&0xc2));
            }
            acc=u^(state^u)-(state-v);
            mix=Integer.rotateRight(acc, seed&0x1f)-(v+acc);
            b.append((char)(((Integer.rotateLeft(mix,16)+state^acc)&0x3f)+32));
        }
        return b.toString();
    }

    /**
     * Folds at most 32 longs, visiting the last clamped element first.
     */
    public long hashLongs(long[] data){
        int acc=seed;
        int count=Integer.bitCount(acc);
        int mix=569423684;
        int state=count^0x21f0b744;
        int r=data==null?0:Math.min(data.length,32);
        for(int i=0;i<r;i++){
            long v=data[r-1-i];
            // Each long is folded to an int by XORing its high half into its low half. For
            // example, 0x0000000100000002L gives 3.
            int y=(int)(v^v>>>32);
            acc^=mix*state+(Integer.reverse(acc)^mix);
            // Three passes. Each pass either XORs the top bit of y and state into mix or resets
            // mix to (acc+state)*65, based on a signed comparison with 29.
            for(int j=0;j<3;j++){ if((Integer.highestOneBit(acc) ^ mix) >= 29){ mix^=Integer.highestOneBit(y)^state; } else mix=(acc+state)*65; }
            state=state+Integer.rotateLeft(mix, state&0x1f)+(acc-mix-(acc-y));
            mix-=y+acc-((acc|mix)^acc&0x384);
        }
        return (long)(Integer.rotateLeft(mix,16)^acc^state)<<32^mix&0xffffffffL;
    }

    /**
     * Folds at most 32 longs in order. Each folded value is added into mix on both inner passes.
     */
    public long hashLongArray(long[] values){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423853;
        int state=reversed^0x21f0b7ed;
        int n=values==null?0:Math.min(values.length,32);
        for(int i=0;i<n;i++){
            long v=values[i];
            // By precedence mix gains (acc*mix)^folded, and acc is XORed with
            // (acc|state)^(acc&0x150).
            for(int j=0;j<2;j++){ acc^=(acc|state)^acc&0x150; mix+=acc*mix^(int)(v^v>>>32); }
            int t=acc-seed;
            int u=(mix>>(seed&0x1f))-Integer.rotateLeft(t, t&0x1f)^t;
            int w=u-(u+mix);
            // w^w is zero, so state becomes w+714w, that is 715 times w.
            state=w-((w^w)-(w+w)*357);
        }
        return (long)(Integer.rotateLeft(mix,7)-state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Returns the last index, among at most 32 values, whose mixed value equals target, or -1 when
     * nothing matches.
     */
    public int indexOfHash(int[] values,int target){
        int h=seed ^ target, l=Integer.reverseBytes(h)^0x21f0b6c3, g=569423555;
        int n=values==null?0:Math.min(values.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int v=values[i];
            // Four passes comparing l+h with j from 0 to 3 as signed ints.
            for(int j=0;j<4;j++){
                int t=l+h;
                // g-(g+v) sets g to -v.
                if(t>j) g -= g + v;
                else h = h - t;
            }
            int t = (l+h)*227^(h+v)*943;
            // t+(g-t) is g modulo 2^32.
            int u = t + (g - t);
            int w = u + Integer.rotateLeft(u, u & 0x1f);
            l = (Integer.reverse(h) ^ w) - (w + v) * 393;
            int shift = g & 0x1f;
            h += Integer.rotateRight(h, shift) ^ l >> shift;
            if((Integer.rotateLeft(g,9) ^ h ^ l) == target) idx=i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into pieces in order. A piece closes when the low two bits of
     * rotateLeft(g,29)^h^l are zero, so spaces have no special role.
     */
    public List<String> splitWords(String data){
        int h=seed,l=Integer.bitCount(h)^0x21f0b7fd,g=569423869;
        String s=data==null?"":data; int c=Math.min(s.length(),64);
        List<String> out=new ArrayList<>(); StringBuilder cur=new StringBuilder();
        for(int i=0;i<c;i++){
            char ch=s.charAt(i);
            l=(l+(Integer.highestOneBit(g)^g))*h;
            h ^= g>>(ch&31);
            for(int j=2;j>0;--j){
                if((Integer.reverseBytes(seed)^l)>=l) l=l^Integer.highestOneBit(g)^(seed^g);
                else g-=(g+g)*97^(Integer.bitCount(l)^g);
            }
            cur.append(ch);
            if(((Integer.rotateLeft(g,29) ^ h ^ l)&3)==0 ){ out.add(cur.toString()); cur=new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces in order, closing a piece when bit 0 of
     * (rotateLeft(mix,6)+state)^acc is zero. Line-break characters are treated like any other
     * character.
     */
    public List<String> splitLines(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 569423311;
        int state = swapped ^ 0x21f0b5cf;
        String s = text == null ? "" : text;
        int c = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < c; i++) {
            char ch = s.charAt(i);
            int t = state + (((mix | ch) ^ mix & 0x2d1) + (mix - seed));
            for (int j = 2; j > 0; --j) {
                int next = j - 1;
                if (Integer.rotateRight(mix, acc & 0x1f) < t) {
                    acc = (seed | mix) ^ mix & 0x183 ^ (t ^ t);
                } else {
                    acc = (acc ^ Integer.reverseBytes(next)) - (Integer.highestOneBit(seed) ^ mix);
                }
            }
            int u = t ^ t;
            // u is zero, so w is -(acc+657*ch).
            int w = u - (((u | acc) ^ u & 0x166) + (u + ch) * 657);
            if (acc * w != ch) {
                // mix^=mix^X sets mix to X, here w^((w+acc)*233).
                mix ^= mix ^ w ^ (w + acc) * 233;
                state = w + (acc * acc - (acc ^ ch));
            } else {
                state = w ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 6) + state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(max(seedMix,0),64) packed longs. seedMix is also XORed into the starting h.
     */
    public List<Long> generateSequence(int seedMix) {
        int h = seed ^ seedMix, l = Integer.reverseBytes(h) ^ 0x21f0b708, g = 569423624;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64,Math.max(0,seedMix));
        for (int i = 0; i < c; i++) {
            int shift = h & 0x1f;
            int t = g + Integer.rotateLeft(g, shift);
            g = t + (h + t + t * i);
            int u = l + (g >>> shift ^ (Integer.bitCount(g) ^ l));
            // Four passes. While g shifted right by u's low five bits differs from 18, u is
            // rotated right by i&31; otherwise seed+u is added to g.
            for (int j = 4; j>0; --j) { if ((g >>> (u & 31)) != 18) u = Integer.rotateRight(u, i&31); else g+=seed+u; }
            l = u - (u + g);
            // Integer.reverse(1) is Integer.MIN_VALUE, so this flips the sign bit of h before the
            // signed comparison with g.
            if ((Integer.reverse(1) ^ h) >= g) {
                h += g;
            } else {
                g -= (h | g) ^ h & 0x131;
            }
            long f = (long) (Integer.rotateLeft(g, 27) - l ^ h) << 32 ^ g & 0xffffffffL;
            out.add(f);
        }
        return out;
    }

    /**
     * Mixes two ints with no input loop. The three parts supply shift amounts for the loop that
     * follows.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[3];
        int h = b^a^seed, g = Integer.reverse(h) ^ 0x21f0b923;
        int p = h + (569424163 - seed ^ ((h | a) ^ h & 0x13e));
        int r = Integer.reverseBytes(569424163);
        int q = r ^ p;
        int s = g + q;
        parts[0] = p << (a & 0x1f);
        parts[1] = Integer.rotateRight(s, p & 0x1f);
        parts[2] = q;
        for (int k = 0; k < 3; k++) {
            // r^r is zero, so each pass subtracts p shifted right, keeping its sign, by the low
            // five bits of parts[k].
            r -= (p >> (parts[k] & 0x1f)) + (r ^ r);
        }
        return Integer.rotateLeft(r, 24) + s ^ p;
    }

    /**
     * Groups at most 32 values, read from the last clamped one back to the first, under keys 0..8.
     * Each list stores v^state, using the state from that element's step, not the raw value. Lists
     * are created when a key is first seen, and map order follows first appearance.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x21f0b74b;
        int mix = 569423691;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t;
            if (Integer.rotateLeft(mix, mix & 0x1f) >= 27) {
                mix -= seed;
                t = state << (mix & 0x1f) ^ ((state | mix) ^ state & 0x107);
            } else {
                t = (Integer.reverseBytes(state) ^ acc) + ((acc | v) ^ acc & 0xb7);
            }
            mix ^= t;
            int shift = mix & 0x1f;
            // An arithmetic shift leaves 0 and -1 unchanged, and any value is unchanged when shift
            // is 0. In those cases the else branch updates acc instead of state.
            if (state >> shift != state) {
                state += (seed + state) * 225 - (state >> (acc & 0x1f));
            } else {
                acc += (acc + mix) * 205 ^ (Integer.bitCount(0) ^ acc);
            }
            int u = acc + seed;
            int w = state + (Integer.rotateRight(mix, v & 0x1f) ^ (state ^ v));
            state = w - (mix + v + Integer.rotateRight(w, shift));
            acc = u - (u << shift) - ((seed | state) ^ state & 0x127);
            // Clearing the sign bit keeps the key in 0..8.
            int b = ((Integer.rotateLeft(mix, 26) - state ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(b);
            if (list == null) { list = new ArrayList<>(); map.put(b, list); }
            list.add(v ^ state);
        }
        return map;
    }

    /**
     * Emits one character for each of the first 64 input characters, read from the last back to
     * the first. Each output is ((…)&0x3f)+32, in 32..95.
     */
    public String scrambleString(String text){
        int h=seed,l=Integer.reverse(h)^0x21f0b7c2,g=569423810;
        String s=text==null?"":text; int c=Math.min(s.length(),64);
        StringBuilder b=new StringBuilder();
        for(int i=0;i<c;i++){
            char ch=s.charAt(c-1-i);
            int t=l^Integer.rotateRight(g,g&31);
            for(int j=2;j>0;--j){
                // g*h is compared with the current t, and both passes can change either value.
                if(g*h!=t){ g-=(Integer.rotateRight(h,g&31)-(seed+g)); }
                else t=t*(j-1)+(h+g)*977;
            }
            g+=ch^t;
            l=t+(Integer.reverseBytes(seed)^h)^ch;
            b.append((char)(((Integer.rotateLeft(g,22)^h^l)&0x3f)+32));
        }
        return b.toString();
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, reading rows front to back and
     * skipping null rows.
     */
    public long hashMatrixRows(int[][] matrix){
        int acc=seed;
        int reversed=Integer.reverse(acc);
        int mix=569423615;
        int state=reversed^0x21f0b6ff;
        int r=matrix==null?0:Math.min(matrix.length,16);
        for(int i=0;i<r;i++){
            int[] c=matrix[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=matrix[i][j];
                    state^=(mix|seed)^mix&0x24d^v;
                    int rot=Integer.rotateRight(acc, seed&0x1f);
                    int t=mix-(rot-(mix^seed));
                    acc-=t*state-(t+seed)*91;
                    mix=(state<<(t&0x1f))+(seed+state);
                    for(int k=0;k<4;k++){
                        // The test compares the wrapped sum state+acc with state, so it can differ
                        // from acc>0 when the sum overflows.
                        if(state+acc>state) { acc^=(acc|acc)^acc&0x351; }
                        else  {state+=state+k;}
                    }
                }
            }
        }
        return (long)(Integer.rotateLeft(mix,25)-state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Mixes two ints with no input loop. The low five bits of a and of l set the shift and
     * rotation amounts used below.
     */
    public int mixPairAlt(int a,int b){
        int h=b^a^seed, l=Integer.reverse(h)^0x21f0b669;
        for(int k=1;k>0;--k){
            if((Integer.lowestOneBit(569423465)^0x21f0b669)>569423465) l+=l*569423465-(h<<9);
            else l=l&0x1d4^(l|0x21f0b669);
        }
        int shiftA=a&0x1f;
        // The constant is shifted right without sign by a's low five bits before h+l is
        // subtracted.
        int u=(569423465>>>shiftA)-(h+l);
        int q=Integer.reverse(l)^u;
        int shiftL=l&0x1f;
        int v=h+(q^h>>>shiftL);
        int g=Integer.rotateRight(l, shiftA)-(seed+v)*87^v;
        int t=l+(Integer.rotateRight(u, shiftL)-(Integer.reverseBytes(u)^u));
        return g^Integer.rotateLeft(u,17)-(t+g*t);
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into reversed pieces and
     * returns them as an array. A piece closes when bit 1 of the mixed value is zero.
     */
    public String[] splitTokens(String s){
        int h=seed;
        Integer.reverse(h);
        String x=s==null?"":s; int wn=Math.min(x.length(),64);
        List<String> list=new ArrayList<>(); StringBuilder cur=new StringBuilder();
        int g=569423483;
        for(int i=0;i<wn;i++){
            char c=x.charAt(wn - 1 - i);
            int z=g^g;
            g*=g;
            for(int j=0;j<2;j++){
                if((h+seed)*441>=9) h=g*seed;
                else g=Integer.highestOneBit(g)^z^h-j;
            }
            cur.append(c);
            if(((Integer.rotateLeft(g,29)-(z^((z|z)^z&0x147^(g^g)))^h)&2)==0 ){ list.add(cur.toString()); cur=new StringBuilder(); }
        }
        if(cur.length()>0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, reading rows front to back and
     * skipping null rows.
     */
    public long hashRows(int[][] rows){
        int acc=seed;
        int swapped=Integer.reverseBytes(acc);
        int mix=569423759;
        int state=swapped^0x21f0b78f;
        int r=rows==null?0:Math.min(rows.length,16);
        for(int i=0;i<r;i++){
            int[] c=rows[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int v=rows[i][j];
                    int t=mix^(seed^mix);
                    int u=t^(Integer.reverse(acc)^t);
                    // acc becomes acc*590 XOR the entry.
                    acc=(acc+acc)*295^v;
                    mix=u+(u+v)*377;
                    // The selector is (mix>>>(state&31))&3. Case 1 leaves acc and mix as they are.
                    switch(mix>>>(state&0x1f)&3){
                        case 0: acc ^= (v + mix) * 163; break;
                        case 1: break;
                        case 2: acc = (acc & 0x2ca ^ (seed | acc)) + (state + mix) * 963; break;
                        default: mix += state * v; break;
                    }
                    state=((seed|acc)^acc&0x77)+(acc+acc)*115;
                }
            }
        }
        return (long)(Integer.rotateLeft(mix,29)+state^acc)<<32^mix&0xffffffffL;
    }

    /**
     * Groups at most 32 values in order under keys 0..10, storing v^state in each list. Map order
     * follows the first appearance of each key.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] values){
        int acc=seed;
        int count=Integer.bitCount(acc);
        int mix=569423385;
        int state=count^0x21f0b619;
        int n=values==null?0:Math.min(values.length,32);
        Map<Integer,List<Integer>> groups=new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int v=values[i];
            acc+=acc-v^state+seed;
            switch(mix>>>(acc&0x1f)&3){
                case 0: acc += state << (v & 0x1f); break;
                case 1: state -= acc; state ^= acc * mix; break;
                case 2: mix = Integer.rotateLeft(acc, v & 0x1f); break;
                case 3: state ^= acc >>> (v & 0x1f); break;
                default: mix += (seed + mix) * 283; break;
            }
            mix=mix-((Integer.lowestOneBit(v)^state)+(mix>>(v&0x1f)))+(acc+v);
            // Clearing the sign bit keeps the key in 0..10.
            int k=((Integer.rotateLeft(mix,2)+state^acc)&0x7fffffff)%11;
            List<Integer> list=groups.get(k);
            if(list==null){ list=new ArrayList<>(); groups.put(k,list); }
            list.add(v^state); }
        return groups;
    }

    /**
     * Returns one int for each of at most 32 values. h is rebuilt from each value alone, while l
     * is carried across elements.
     */
    public int[] deriveInts(int[] values){
        int l=Integer.reverseBytes(seed) ^ 0x21f0b736;
        int n=values==null?0:Math.min(values.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            int x=values[i];
            // The shift binds tighter than XOR, so the constant is shifted right, keeping its
            // sign, by the value's low five bits and then XORed with the second constant.
            int h=569423670>>(x&31) ^ 0x21f0b404;
            l=l+(h-x);
            // This sets l to 2l+h minus the constant.
            l=l+(l+h-1138847340);
            for(int j=1;j>0;--j){
                if(h>>>(seed&31)>l){ l-=(seed+l)*315; } else { h+=(seed+l)*873; }
            }
            out[i]=Integer.rotateLeft(569423670,21)^h^l;
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string, "" for null, plus a hex
     * suffix from 0 to "1f" taken from the running mix. The same string can land under different
     * keys, and map order is first appearance.
     */
    public Map<String,Integer> countStrings(String[] strings){
        int h=seed, l=Integer.bitCount(h)^0x21f0b627, g=569423399;
        int n=strings==null?0:Math.min(strings.length,32);
        Map<String,Integer> counts=new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String str=strings[i];
            int wh=str==null?0:str.hashCode();
            h-=seed*l; g+=(l|h)^l&0x180;
            for(int j=2;j>0;--j){
                if(Integer.rotateLeft(g,l&31)>l) { l+=(l^wh)-(h^l); }
                else h^=g-seed;
            }
            l-=seed*l-((l|g)^l&0x8a);
            String key=(strings[i]==null?"":strings[i].trim())+Integer.toHexString((Integer.rotateLeft(g,21)-l^h)&0x1f);
            counts.put(key,counts.getOrDefault(key,0)+1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into reversed pieces. A
     * piece closes when bit 0 of (rotateLeft(g,28)-l)^h is zero.
     */
    public List<String> splitRuns(String text){
        int h=seed, l=Integer.reverse(h)^0x21f0b814, g=569423892;
        String s=text==null?"":text; int c=Math.min(s.length(),64);
        List<String> out=new ArrayList<>(); StringBuilder cur=new StringBuilder();
        for(int i=0;i<c;i++){
            char ch=s.charAt(c-1-i);
            int t=g+(l^g^h-g);
            h-=(seed^h)+(l+h)*125;
            // Subtraction binds tighter than the shift, and the shift tighter than XOR, so g
            // becomes t-((t-l)^(l<<(ch&31))).
            g=t-(t-l^l<<(ch&0x1f));
            for(int j=0;j<2;j++){
                g+=(l+ch)*815;
                // g-g is zero, so h becomes l+g.
                h=l+g-(g-g);
            }
            l=(Integer.reverse(g)^h)-(((g|g)^g&0x3d4)-seed);
            cur.append(ch);
            if(((Integer.rotateLeft(g,28)-l^h)&1)==0 ){ out.add(cur.toString()); cur=new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 entries into one long, skipping null rows and reading
     * each row from its last clamped entry back, whatever its length.
     */
    public long hashPairs(int[][] pairs){
        int h=seed,l=Integer.bitCount(h)^0x21f0b917,g=569424151;
        int r=pairs==null?0:Math.min(pairs.length,16);
        for(int i=0;i<r;i++){
            int[] c=pairs[i];
            if(c!=null){
                int w=Math.min(c.length,16);
                for(int j=0;j<w;j++){
                    int[] parts=new int[2];
                    int v=pairs[i][w-1-j];
                    h-=(g^v)+(l+l)*481;
                    int t=g|h;
                    l=l+(g&0x15e^t)-(t^g&0x31f^(h^g));
                    parts[0]=(l|g)^l&0x351;
                    parts[1]=g>>>(v&0x1f);
                    for(int k=0;k<2;k++){ Integer.bitCount(parts[k]); }
                    // Only this line and the h update bring the entry into the registers that form
                    // the result.
                    g=(seed+h)*909+v*l;
                }
            }
        }
        return (long)(Integer.rotateLeft(g,2)^h^l)<<32^g&0xffffffffL;
    }

    /**
     * Groups at most 32 values in order under keys 0..7, storing v^l in each list.
     */
    public Map<Integer,List<Integer>> groupBuckets(int[] values){
        int h=seed, l=Integer.bitCount(h)^0x21f0b5e6, g=569423334;
        int n=values==null?0:Math.min(values.length,32);
        Map<Integer,List<Integer>> buckets=new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int v=values[i];
            int t=(l^h+g)*g;
            for(int k=0;k<3;k++){
                g^=(seed|t)^t&0x138^(Integer.reverseBytes(h)^h);
            }
            switch((Integer.reverseBytes(h)^g)&3){
                case 0: h = h ^ Integer.reverseBytes(g) ^ h * h; break;
                case 1: g -= h * v ^ (Integer.lowestOneBit(seed) ^ t); break;
                case 2: h ^= (g + v) * 7; break;
                default: h -= (t | v) ^ t & 4 ^ g << (v & 0x1f); break;
            }
            l=t+(g*t^Integer.rotateRight(h, h&0x1f));
            int b=((Integer.rotateLeft(g,10)^h^l)&0x7fffffff)%8;
            List<Integer> list=buckets.get(b);
            if(list==null){ list=new ArrayList<>(); buckets.put(b,list); }
            list.add(v^l);
        }
        return buckets;
    }

    /**
     * Returns running XORs for at most 32 values: out[i] is f0^…^fi. For example, f values 6 and 3
     * give [6, 5].
     */
    public long[] hashPrefix(int[] values){
        int h=seed,l=Integer.reverseBytes(h)^0x21f0b5fc,g=569423356;
        int n=values==null?0:Math.min(values.length,32);
        long[] out=new long[n];
        long acc=0L;
        for(int i=0;i<n;i++){
            int x=values[i];
            int t=g+(h+g+Integer.rotateLeft(g, l&0x1f));
            int u=l-t-l*l^t;
            Integer.highestOneBit(u);
            h=seed+u^x;
            // The first branch runs only when u equals reverseBytes(l)^l; otherwise l absorbs 2u.
            if((Integer.reverseBytes(l)^u)==l){
                u=(u^Integer.reverseBytes(u))-(Integer.reverse(x)^h);
                h^=Integer.bitCount(u)^h;
            } else {
                l^=u+u;
            }
            for(int k=1;k>0;--k){
                l^=h>>(u&0x1f);
                h^=k-1;
            }
            g=u^(h+u)*683;
            long f=(long)(Integer.rotateLeft(g,8)-l^h)<<32^g&0xffffffffL;
            acc^=f;
            out[i]=acc;
        }
        return out;
    }

    /**
     * Mixes at most 32 bytes with the key parameter XORed with seed, and returns an empty array
     * for null. Each byte enters sign-extended.
     */
    public byte[] mixBytesWithKey(byte[] data, int key){
        int h=key^seed, l=Integer.reverse(h)^0x21f0b808, g=569423880;
        byte[] out=new byte[data==null?0:Math.min(data.length,32)];
        for(int i=0;i<out.length;i++){
            byte b=data[i];
            int seg=l&31;
            // Three passes add (g+h)*455 to h, each using the h left by the previous pass.
            for(int j=0;j<3;j++) h+=(g+h)*455;
            for(int j=1;j>0;--j){
                // h-(h-h) is h, so h is rotated right by the low five bits of l, taken at the
                // start of the step, and then (g+g)*263 is added.
                h=Integer.rotateRight(h-(h-h),seg)+(g+g)*263;
            }
            g^=(g+b)*457^(Integer.highestOneBit(seed)^g);
            l=(l^(b^g))+((g|h)^g&0x66);
            out[i]=(byte)(Integer.rotateLeft(g,4)^h^l);
        }
        return out;
    }

    /**
     * Builds a new HashMixer for each call and XORs its mixFinal result with seed. h is fixed
     * inside the loop, so p ends as the constant plus 4*(seed+h)*947.
     */
    public int mixWithHelper(int data){
        int h=new HashMixer().mixFinal(data)^seed;
        int g=Integer.bitCount(h)^0x21f0b7fe, p=569423870;
        int shift=g&0x1f;
        for(int k=0;k<4;k++) p+=(seed+h)*947;
        int q=g-(Integer.rotateLeft(g,shift)-((p|p)^p&0x17b));
        Integer.highestOneBit(h);
        return p^q^Integer.rotateLeft(p,30)+q;
    }

    /**
     * Mixes two ints with one switch on ((p|h)^(p&0x1f2))&3. Then r absorbs q*r and a+h, each
     * minus h-seed.
     */
    public int mixTwo(int a, int b){
        int h=b^a^seed, g=Integer.reverseBytes(h)^0x21f0b71b;
        int p=0x21f0b71b^((g|h)^g&0x1e2^(Integer.lowestOneBit(569423643)^g));
        switch(((p|h)^p&0x1f2)&3){
            case 0: h ^= g * g; break;
            case 1: g ^= Integer.bitCount(h) ^ g ^ Integer.rotateLeft(p, g & 0x1f); break;
            case 2: p ^= g - p; break;
            default: g = g + h + Integer.rotateLeft(p, g & 0x1f); break;
        }
        int[] mul=new int[2];
        int q=p+(g+g+(Integer.reverseBytes(p)^g));
        int r=g-(h+q-(Integer.highestOneBit(q)^g));
        mul[0]=q*r;
        mul[1]=a+h;
        for(int k=0;k<2;k++){
            r=r+mul[k]-(h-seed);
        }
        return Integer.rotateLeft(q,17)^h^r; }

    /**
     * Returns one int for each of at most 32 values. The signed test l-v<=4 decides whether g and
     * h or l change first.
     */
    public int[] mapMix(int[] values){
        int h=seed, l=Integer.bitCount(h)^0x21f0b77c, g=569423740;
        int n=values==null?0:Math.min(values.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            int v=values[i];
            if(l-v<=4){ g=g+Integer.rotateLeft(h,seed&31); h+=l-h-((l|h)^l&0x30f);}
            else l=Integer.rotateRight(l,h&31)+((h|h)^h&0x75);
            g=(g^(l^h^(g^l)))-l*h;
            l=(Integer.highestOneBit(seed)^g)*g^(g^g)^v;
            out[i]=Integer.rotateLeft(g,12)+l^h;
        }
        return out;
    }

    /**
     * Returns one int for each of at most 32 values. (l^l) is zero, so a zero input takes the
     * second branch and any other input the first.
     */
    public int[] mapMixAlt(int[] values){
        int h=seed, l=Integer.reverseBytes(h)^0x21f0b861, g=569423969;
        int n=values==null?0:Math.min(values.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            int x=values[i];
            int t=h-((g|seed)^g&0x16a);
            if((l^l)!=x){
                g^=(l^t)-(g^x);
                l=g-seed-(t>>>(l&31));
            } else {
                g+=Integer.rotateLeft(t,g&31)+g*g;
            }
            for(int j=2;j>0;--j){
                // Two passes. g changes only when l rotated by g's low five bits equals 26;
                // otherwise l grows.
                if(Integer.rotateLeft(l,g&31)==26) g=g^l^((seed|l)^l&0x13f);
                else l+=Integer.rotateRight(g,t&31)+(seed+l);
            }
            l-=((l|x)^l&0x2b2)+(g<<(l&31));
            h=(Integer.bitCount(t)^l)+(x+l)*619;
            out[i]=Integer.rotateLeft(g,11)-l^h;
        }
        return out;
    }

    /**
     * Copies every entry of m, with no size cap, in m's iteration order into a new
     * insertion-ordered map. Keys and values go through String.valueOf, so null becomes "null".
     * Each new key is prefix (""if null), then the key, then a hex mix value. A null map gives an
     * empty map, and a repeated new key keeps the later value.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m,String prefix){
        int h=seed, l=Integer.reverse(h)^0x21f0b93e,g=569424190;
        Map<String,String> out=new LinkedHashMap<>();
        if(m==null) return out;
        String p = prefix==null?"":prefix;
        for(Map.Entry<String,String> e : m.entrySet()){
            String k = String.valueOf ( e.getKey());
            int kh=k.hashCode();
            g=g^Integer.reverse(h)^Integer.rotateRight(l,seed&31);
            for(int i=0;i<4;i++){
                h^=h+h+(g<<(seed&31));
                l^=h>>(h&31);
            }
            l=((seed|l)^l&0x18a)+((l|h)^h&0x1d6);
            h-=h*g;
            Integer.bitCount(h);
            Integer.rotateRight(h,kh&31);
            for(int i=0;i<3;i++){
                l-=(h|h)^h&0x3ae;
            }
            out.put ( p + k + Integer.toHexString(Integer.rotateLeft(g,19)+l^h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes in long arithmetic the gcd of |a|+(h&0xff)+1 and |b|+(w&0xff)+1, then XORs in an
     * int mix. Working in long keeps |Integer.MIN_VALUE| at 2147483648, and both operands are at
     * least 1, so the loop ends with a gcd of at least 1. For example, 13 and 19 step through
     * (19,13), (13,6), (6,1), (1,0), giving 1.
     */
    public long gcdHash(int a,int b){
        int h=a^b^seed, l=Integer.reverseBytes(h)^0x21f0b751;
        int p=l+((569423697+a)*347+Integer.rotateRight(l,seed&31));
        int q=569423697-Integer.rotateRight(569423697,seed&31);
        switch((p^h)&3){
            case 0: h^=(h^a)-p*h; break;
            case 1: h-=Integer.reverse(h)^p; break;
            default: q^=q<<(seed&31); break;
        }
        int w=q+(q-q-(p^q));
        int g=p^(w^p)-(p^p);
        long A=Math.abs((long)a)+(h&0xff)+1L,B=Math.abs((long)b)+(w&0xff)+1L,t;
        // Euclid's algorithm on the two adjusted values
        while(B!=0){ t=A%B; A=B; B=t; }
        // The right-hand int, h^(rotateLeft(w,26)+g), is sign-extended before the XOR, so a
        // negative value flips all 32 high bits of the gcd.
        return A^(h^Integer.rotateLeft(w,26)+g);
    }

    /**
     * Spreads at most 64 characters, read from the last back to the first, over 11 bins. Each
     * character adds a weight of 1 to 4.
     */
    public int[] histogram(String s){
        int h=seed, l=Integer.reverse(h)^0x21f0b7c2, g=569423810;
        String x=s==null?"":s; int c=Math.min(x.length(),64);
        int[] hist=new int[11];
        for(int i=0;i<c;i++){
            char ch=x.charAt(c-1-i);
            int t=l+l^(l^seed);
            int u=h^(t+ch^h+ch);
            if((u^ch)!=g){
                t=t+(seed+t^u>>>(ch&0x1f))^g-u;
            } else {
                g+=(g|t)^g&0x1cc;
            }
            int k=3;
            do {
                if((t+t)*689==u){
                    u+=g*t-(g^ch);
                } else {
                    g^=g+u+u*k;
                }
            } while(--k>0);
            l=t^((u|t)^u&0x36f);
            h=u+((Integer.highestOneBit(u)^l)-(seed^u));
            // Clearing the sign bit keeps the bin index in 0..10.
            hist[((Integer.rotateLeft(g,14)-l^h)&0x7fffffff)%11]+=(l&3)+1;
        }
        return hist;
    }

    /**
     * Returns the last index, among at most 32 entries, whose mixed value equals target, or -1
     * when nothing matches.
     */
    public int indexOfMatch(int[] arr,int target){
        int h=seed^target, l=Integer.reverseBytes(h)^0x21f0b932, g=569424178;
        int n=arr==null?0:Math.min(arr.length,32);
        int idx=-1;
        for(int i=0;i<n;i++){
            int v=arr[i];
            int t=l^l*seed-l*l;
            h=(h^(g^seed))+((t|seed)^t&0x2b3);
            // g-(g+seed) sets g to -seed on every element.
            g-=g+seed;
            switch((t^g)&3){
                case 0: h^=g+h; break;
                case 1: t+=Integer.bitCount(v)^h; break;
                default: h-=seed+h; break;
            }
            l=t+(g>>>(seed&31))^v;
            // By precedence this compares (rotateLeft(g,1)-l)^h with target. The loop does not
            // stop at the first match.
            if((Integer.rotateLeft(g,1)-l^h)==target) idx=i;
        }
        return idx;
    }
}
