/*
 * Deterministic bit-mixing routines that turn int pairs, long or int arrays, strings, byte arrays,
 * string maps or int grids into scrambled numbers, arrays, strings, split lists, renamed maps or
 * bucket tables. Every method starts its own local accumulators from the public seed field and
 * fixed constants, and then chains each step's state into the next. The array, string and grid
 * methods walk only a capped prefix of their input: 32 elements, 64 characters, or 16 by 16 cells.
 * No method writes seed or any other field, so calls are independent and repeatable for a given
 * seed, while changing seed changes every later result. Only chainInt reaches outside the class,
 * through a new ValueMixer per call.
 */
package app.hash128;

import mixing.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    public final long baseKey=942090475L;
    /**
     * Read by every method and never written by any of them, so each output depends only on the
     * arguments and this value.
     */
    public int seed=576315;

    /**
     * Mixes value with seed, then runs four rounds that either replace mixed with an arithmetic
     * shift of acc by seed's low five bits or copy mixed into acc, and finally folds acc, mixed,
     * base and the bit-reversed value together.
     */
    public int scrambleInt(int value){
        int mixed=seed^value;
        int bits=Integer.bitCount(mixed);
        int acc=942090973;
        int base=bits^0x38272add^mixed*942090973;
        int rounds=4;
        // The exit test comes before the body, so starting from 4 the body runs exactly four
        // times.
        while(true){
            int next=rounds-1;
            if(rounds<=0){
                break;
            }
            // next runs 3, 2, 1, 0 across the rounds, so twice mixed is compared against a
            // shrinking bound; acc-=acc-mixed leaves acc equal to mixed under wrapping arithmetic.
            if(mixed+mixed<next){
                mixed=acc>>(seed&0x1f);
            }else{
                acc-=acc-mixed;
            }
            rounds=next;
        }
        // Subtraction binds tighter than XOR, so folded is acc XOR (acc minus mixed).
        int folded=acc^acc-mixed;
        // Java precedence splits the result into three XORed terms: base-(mixed+base), then
        // (reversed value XOR folded) minus (value+folded), then mixed XOR folded rotated left by
        // 24.
        return base-(mixed+base)^(Integer.reverse(value)^folded)-(value+folded)^(mixed^Integer.rotateLeft(folded,24));
    }

    /**
     * Runs one round per entry over at most 32 entries, where the low two bits of a scaled acc
     * pick one of three updates, then packs acc and state into the high half of a long.
     */
    public long hashLongs(long[] arr){
        int state=seed;
        int acc=Integer.reverse(state)^0x38272ba6;
        // A null array behaves as empty, and longer arrays are cut to their first 32 entries, so
        // two arrays sharing those entries give the same result.
        int len=(arr==null)?0:Math.min(arr.length,32);
        for(int idx=0;idx<len;idx++){
            long v=arr[idx];
            int step=(acc+942091174)*317-(Integer.rotateLeft(942091174,acc&0x1f)+(942091174-acc));
            acc+=Integer.rotateRight(942091174,step&0x1f);
            // Branch 0 reworks acc from its reversed and lowest-one-bit forms, 1 flips acc with
            // the constant, and 2 or 3 only shift step, which then feeds state.
            int branch=(acc+942091174)*265&3;
            if(branch!=0){
                if(branch!=1){
                    step+=445318036;
                }else{
                    acc^=0x38272ba6;
                }
            }else{
                acc-=(Integer.reverse(acc)^acc)-(Integer.lowestOneBit(acc)^0x38272ba6);
            }
            if((acc^0x38272ba6)!=acc){
                state=step-(942091174<<(step&0x1f));
            }else{
                state=(Integer.reverseBytes(seed)^step)-step*942091174;
            }
        }
        // & binds tighter than ^, so the low 32 bits come only from the constant masked to 32
        // bits, while the int built from acc and state is widened and shifted to fill the high 32
        // bits.
        return (long)(Integer.rotateLeft(942091174,9)+acc^state)<<32^942091174&0xffffffffL;
    }

    /**
     * Seeds the value, byte-swaps it, then runs three do-while rounds that fold seed into rotated
     * and acc before combining them.
     */
    public int foldInt(int value){
        int mixed=value^seed;
        int swapped=Integer.reverseBytes(mixed)^0x382729a3;
        int acc=swapped-(942090659+mixed+(mixed-swapped));
        int rotated=Integer.rotateRight(acc,acc&0x1f);
        int rounds=3;
        // Decrement-then-test runs the body for rounds 3, 2 and 1, three passes in all; key is
        // reread from seed on each pass.
        do{
            int key=seed;
            rotated^=rotated+key;
            acc+=key*acc-107978185;
        }while(--rounds>0);
        // Addition binds first, so the result is rotated XOR (the constant rotated left by 18,
        // plus acc).
        return rotated^Integer.rotateLeft(942090659,18)+acc;
    }

    /**
     * Straight-line mix of two ints with seed; a and b are not treated alike, since mix uses both
     * the same way but scaled and the final sum read only a.
     */
    public int combineInts(int a,int b){
        int mix=b^a^seed;
        int scaled=(Integer.bitCount(mix)^0x38272bb3)*a;
        int key=seed;
        int offset=scaled-(0x38272bb3^key);
        // Expanding the subtractions, folded equals mix + key + offset in wrapping arithmetic; for
        // mix=5, key=2, offset=10 this is 5-(5-2-15)=17.
        int folded=mix-(mix-key-(offset+mix));
        int tail=942091187+(folded^key);
        // The result is (tail rotated left 12 plus the offset terms) XOR folded*tail, because +
        // binds before ^.
        return Integer.rotateLeft(tail,12)+(offset+((offset^key)+(a+folded)*701))^folded*tail;
    }

    /**
     * Walks the first 64 characters backwards and feeds each into a chained state. It cuts a chunk
     * after any character where bits 0 and 2 of the derived value are both zero, so chunks hold
     * characters in reverse order.
     */
    public List<String> chunkString(String text){
        int state=seed;
        int acc=0x38272b40^Integer.bitCount(state);
        // null reads as empty and yields an empty list; longer text keeps only its first 64
        // characters, visited last to first, so for "abc" the order is c, b, a.
        String s=(text==null)?"":text;
        int n=Math.min(s.length(),64);
        List<String> out=new ArrayList<>();
        StringBuilder cur=new StringBuilder();
        for(int pos=0;pos<n;pos++){
            char ch=s.charAt(n-1-pos);
            int mix=state^seed*state;
            // mix|mix is mix, so mask is mix with the bits of 0x6c cleared.
            int mask=(mix|mix)^mix&0x6c;
            int carry=(mix+mask)*475;
            acc-=Integer.rotateRight(acc,acc&0x1f)+(Integer.reverse(ch)^acc);
            int diff=mask-acc;
            Integer.bitCount(acc);
            // Three passes of carry=(carry+mask)^(mask+acc), with mask and acc fixed during the
            // loop.
            for(int round=0;round<3;round++){
                carry=carry+mask^mask+acc;
            }
            state=carry-(Integer.lowestOneBit(acc)^acc);
            // The low two bits of diff choose one of four updates to mask, acc or state before the
            // split test reads them.
            int branch=diff&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        mask+=(state+acc)*197;
                    }else{
                        acc=Integer.reverse(seed)^state^mask<<(mask&0x1f);
                    }
                }else{
                    state=Integer.rotateRight(state,ch&0x1f)+(acc-acc);
                }
            }else{
                acc=(mask+mask)*783;
            }
            cur.append(ch);
            // Bits 0 and 2 of ((mask rotated left 21)+acc)^state must both be zero to close the
            // chunk, so the current character ends it.
            if(((Integer.rotateLeft(mask,21)+acc^state)&5)==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; concatenating all chunks reproduces the reversed
        // prefix, and no empty chunk is added because each chunk gets a character before it can
        // close.
        if(cur.length()>0){
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Keyed string hash that combines the caller's seedVal with the field seed and visits up to 64
     * leading characters last to first, with three inner rounds per character.
     */
    public int hashStringSeeded(String text,int seedVal){
        int mixed=seedVal^seed;
        int acc=942090560;
        int base=Integer.reverseBytes(mixed)^0x38272940;
        String s=(text==null)?"":text;
        int n=Math.min(s.length(),64);
        for(int pos=0;pos<n;pos++){
            char ch=s.charAt(n-1-pos);
            mixed-=seed;
            base-=base;
            // The character enters only as the rotation distance ch&0x1f.
            int rotated=Integer.rotateLeft(acc,ch&0x1f);
            int rounds=3;
            // Three rounds: each subtracts base, mixed and a rotation of mixed steered by rotated,
            // then flips rotated with seed.
            while(true){
                int next=rounds-1;
                if(rounds<=0){
                    break;
                }
                mixed-=base+mixed+Integer.rotateRight(mixed,rotated&0x1f);
                rotated^=seed;
                rounds=next;
            }
            acc=rotated-(Integer.rotateLeft(base,mixed&0x1f)+seed*mixed);
        }
        // Addition binds before XOR, so the result is (acc rotated left 14 plus base) XOR mixed.
        return Integer.rotateLeft(acc,14)+base^mixed;
    }

    /**
     * Returns a new array holding the first 32 doubles, each multiplied by a factor derived from a
     * chained state fed with the low 32 bits of that double's bit pattern.
     */
    public double[] scaleDoubles(double[] arr){
        int state=seed;
        int acc=942091456;
        int mix=Integer.bitCount(state)^0x38272cc0;
        // Null gives an empty array; the output has exactly min(length,32) entries.
        int len=(arr==null)?0:Math.min(arr.length,32);
        double[] out=new double[len];
        for(int idx=0;idx<len;idx++){
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high word feed the same bits.
            int bits=(int)Double.doubleToLongBits(arr[idx]);
            int step=acc^Integer.rotateLeft(mix,bits&0x1f)+((seed|mix)^mix&0x31d);
            int tmp=state-(step*state-((state|state)^state&0x397));
            acc=step-(tmp*mix-(step+tmp)*967);
            int rounds=4;
            do{
                // Four rounds; acc-=acc-mix sets acc to mix on each, while tmp keeps subtracting
                // acc-bits.
                tmp-=acc-bits;
                acc-=acc-mix;
            }while(--rounds>0);
            int key=seed;
            mix-=tmp*key-(acc^tmp);
            state=tmp-key*tmp;
            // The multiplier is (k+1)/(|mix|+1) with k in 0..127, so it is positive and each input
            // keeps its sign; k=3 and mix=-9 scale x by 4/10. Converting mix to double before
            // Math.abs avoids the int overflow at Integer.MIN_VALUE, and NaN or infinite inputs
            // stay NaN or infinite.
            out[idx]=arr[idx]*(((Integer.rotateLeft(acc,19)+mix^state)&0x7f)+1.0)/(Math.abs((double)mix)+1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, visited last to first, to one output character in
     * 32..95, so the output is as long as the capped input and in reversed position.
     */
    public String scrambleText(String text){
        int state=seed;
        int acc=942090512;
        int mix=Integer.reverseBytes(state)^0x38272910;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        StringBuilder sb=new StringBuilder();
        for(int pos=0;pos<len;pos++){
            char ch=s.charAt(len-1-pos);
            // Precedence gives (state-state)^(acc-state), which is 0 XOR (acc-state), so low is
            // acc-state.
            int low=state-state^acc-state;
            int high=low+mix+(mix<<(mix&0x1f));
            mix^=(low>>(low&0x1f))+(low+ch)*427;
            int rounds=3;
            // (high*ch)&3 chooses whether low or high is reworked before the three-round loop.
            int branch=high*ch&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        low^=high*high;
                    }else{
                        high=high-seed+(low>>>(mix&0x1f));
                    }
                }else{
                    low-=mix-ch^low-ch;
                }
            }else{
                low=((mix|mix)^mix&0x2ee)+(mix-ch);
            }
            do{
                // high changes only when it exceeds mix by exactly 30; otherwise low grows by
                // mix*low.
                if(high-mix==30){
                    high^=mix*ch^mix>>(low&0x1f);
                }else{
                    low+=mix*low;
                }
            }while(--rounds>0);
            state=high-Integer.rotateLeft(high,mix&0x1f);
            acc=mix>>(seed&0x1f);
            // Masking to six bits and adding 32 keeps every output char between space (32) and
            // underscore (95).
            sb.append((char)(((Integer.rotateLeft(acc,18)+mix^state)&0x3f)+32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces, ending a piece after any
     * character where the low three bits of ((acc rotated left 1)-mix)^state are zero.
     */
    public List<String> splitWords(String text){
        int state=seed;
        int acc=942091207;
        int mix=Integer.bitCount(state)^0x38272bc7;
        String msg=(text==null)?"":text;
        int len=Math.min(msg.length(),64);
        List<String> parts=new ArrayList<>();
        StringBuilder current=new StringBuilder();
        for(int pos=0;pos<len;pos++){
            char ch=msg.charAt(pos);
            int step=acc+(acc<<(mix&0x1f)^acc>>>(state&0x1f));
            int rounds=4;
            do{
                // Precedence reads this as ((state|rounds)^(state&0x1a0))==rounds; the outcome
                // decides whether state or mix absorbs step in each of the four rounds.
                if(((state|rounds)^state&0x1a0)==rounds){
                    state^=(step^state)+Integer.rotateLeft(step,seed&0x1f);
                }else{
                    mix-=state-step;
                }
            }while(--rounds>0);
            mix-=(state+step)*979;
            // The character enters the chain here, multiplied by step, so it affects the split
            // test at this position and at all later ones.
            acc=step*ch+(mix>>(step&0x1f));
            current.append(ch);
            if(((Integer.rotateLeft(acc,1)-mix^state)&7)==0){
                parts.add(current.toString());
                current=new StringBuilder();
            }
        }
        // Keeps the unfinished tail; joining the parts gives back the capped text exactly, and
        // null or empty input yields an empty list.
        if(current.length()>0){
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, chaining acc and mix across
     * positions so that earlier bytes, key and seed all carry into later outputs.
     */
    public byte[] transformBytes(byte[] data,int key) {
        int mixed=key^seed;
        int acc=942090616;
        int mix=Integer.reverseBytes(mixed)^0x38272978;
        int len=(data==null)?0:Math.min(data.length,32);
        byte[] out=new byte[len];
        for(int i=0;i<len;i++){
            byte by=data[i];
            // The byte is sign-extended before reverseBytes: 0x05 becomes 0x05000000, while -128
            // (0xFFFFFF80) becomes 0x80FFFFFF.
            acc=Integer.rotateRight(acc,mix&0x1f)-(Integer.reverseBytes(by)^mix);
            // A rotation by 0 returns acc unchanged, so twisted is mix^acc.
            int twisted=mix^Integer.rotateLeft(acc,0);
            int rotated=Integer.rotateLeft(acc,mixed&0x1f);
            int state=seed;
            int blend=twisted+(rotated-twisted*state);
            int picked;
            // Signed comparison: when the masked acc/state value is below blend, picked mixes
            // several bit forms of blend; otherwise it is double blend.
            if(((acc|state)^acc&0x330)<blend){
                picked=blend&0x63^(state|blend)^blend>>>(acc&0x1f);
            }else{
                picked=blend+blend;
            }
            mix=picked+(((mixed|acc)^mixed&0xfa)-(picked^mixed));
            // The byte cast keeps only the low eight bits of ((acc rotated left 15)+mix)^mixed.
            out[i]=(byte)(Integer.rotateLeft(acc,15)+mix^mixed);
        }
        return out;
    }

    /**
     * Derives one int per input element through a chained state, then sorts those derived values,
     * so the result is a sorted array of scrambled values rather than the inputs.
     */
    public int[] orderInts(int[] arr,boolean descending){
        int state=seed;
        int acc=942091110;
        int mix=Integer.reverseBytes(state)^0x38272b66;
        int n=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[n];
        for(int i=0;i<n;i++){
            int v=arr[i];
            int shift=mix&0x1f;
            int rotated=state+Integer.rotateLeft(acc,shift);
            int shifted=mix-Integer.rotateLeft(mix,shift);
            // The low two bits of bitCount(shifted)^rotated choose whether acc, shifted or rotated
            // is reworked for this element.
            int branch=(Integer.bitCount(shifted)^rotated)&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        if(branch==3){
                            rotated-=shifted>>(v&0x1f)^acc>>(acc&0x1f);
                        }else{
                            acc^=(seed+acc)*743;
                        }
                    }else{
                        acc^=shifted+shifted-((acc|shifted)^acc&0x13e);
                    }
                }else{
                    shifted-=(seed|shifted)^shifted&0x1cd;
                }
            }else{
                acc-=rotated^acc;
            }
            // mix and state carry into the next element, so each derived value depends on the
            // elements before it as well as on its own.
            mix=(shifted+seed)*125;
            state=rotated+(rotated*rotated^v+acc);
            out[i]=Integer.rotateLeft(acc,23)^state^mix;
        }
        // insertion sort, descending or ascending
        for(int p=1;p<n;p++){
            int key=out[p];
            int q=p-1;
            while(q>=0){
                // Strict comparisons stop shifting at equal values, so ties keep their derivation
                // order; ascending [5,2,9] moves 2 ahead of 5 when p=1 and leaves 9 in place,
                // giving [2,5,9].
                boolean cond=descending?(out[q]<key):(out[q]>key);
                if(!cond)break;
                out[q+1]=out[q];
                q--;
            }
            out[q+1]=key;
        }
        return out;
    }

    /**
     * Builds a LinkedHashMap in src's iteration order, renaming each key to prefix + key + a hex
     * tag derived from the key's hashCode and a state chained across entries; values are stored as
     * strings.
     */
    public Map<String,String> rekeyMap(Map<String,String> src,String prefix){
        int state=seed;
        int acc=942090805;
        int mix=Integer.reverse(state)^0x38272a35;
        Map<String,String> out=new LinkedHashMap<>();
        // A null src returns the empty map before any mixing; a null prefix is treated as empty.
        if(src==null)return out;
        String p=(prefix==null)?"":prefix;
        for(Map.Entry<String,String> entry:src.entrySet()){
            // String.valueOf turns a null key into "null", so it has the same text and hashCode as
            // a literal "null" key; when two new keys coincide, the later put replaces the earlier
            // entry.
            String key=String.valueOf(entry.getKey());
            int h=key.hashCode();
            int shift=state&0x1f;
            int rounds=3;
            int branch=state<<shift&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        mix+=((state|state)^state&0x124)-(Integer.reverseBytes(acc)^acc);
                    }else{
                        acc-=state-state;
                    }
                }else{
                    acc-=mix+h+(mix>>>(mix&0x1f));
                }
            }else{
                acc=acc&0x30c^(acc|mix)^Integer.rotateLeft(state,shift);
            }
            int u=state-(state+state^(seed^state));
            while(true){
                int next=rounds-1;
                if(rounds<=0){
                    break;
                }
                // Three rounds compare (u^mix) with acc as signed ints, each pushing mix one way,
                // using the key hash, or the other, using u.
                if((u^mix)>acc){
                    mix-=Integer.rotateLeft(acc,h&0x1f)^(mix+acc)*215;
                }else{
                    mix+=(mix+u)*267+(Integer.bitCount(seed)^mix);
                }
                rounds=next;
            }
            Integer.bitCount(acc);
            state=u-(mix-u+(h+mix)*253);
            mix<<=state&0x1f;
            acc=Integer.rotateRight(state,seed&0x1f);
            // Integer.toHexString prints the tag as unsigned hex without leading zeros, so it is 1
            // to 8 digits long; because state carries over, the same src key may get a different
            // tag at a different position.
            String nk=p+key+Integer.toHexString(Integer.rotateLeft(acc,31)+mix^state);
            // String.valueOf stores a null value as the text "null".
            out.put(nk,String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into tokens, closing a token after any character
     * where the lowest bit of ((acc rotated left 5)+mix)^state is zero.
     */
    public List<String> tokenize(String text){
        int state=seed;
        int acc=942091235;
        int mix=Integer.reverse(state)^0x38272be3;
        String s=(text==null)?"":text;
        int n=Math.min(s.length(),64);
        List<String> toks=new ArrayList<>();
        StringBuilder cur=new StringBuilder();
        for(int pos=0;pos<n;pos++){
            char ch=s.charAt(pos);
            mix^=seed+state+Integer.rotateLeft(acc,ch&0x1f);
            state=state+(state>>>(seed&0x1f))^(Integer.highestOneBit(seed)^mix)^acc;
            int step;
            // (mix^ch) is a signed int, so any negative value also takes this branch.
            if((mix^ch)<23){
                state^=Integer.rotateRight(mix,state&0x1f)^state-mix;
                step=acc-acc*ch;
            }else{
                step=acc^(state^mix);
            }
            // The low two bits of mix*state pick one of four adjustments to step or state.
            int branch=mix*state&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        step-=state^mix;
                    }else{
                        step=Integer.highestOneBit(step)^mix;
                    }
                }else{
                    state^=Integer.rotateRight(step,seed&0x1f)^((step|step)^step&0x27);
                }
            }else{
                state+=(step|step)^step&0x311^((step|ch)^step&0x391);
            }
            acc=step-((step|mix)^step&0x260);
            cur.append(ch);
            if(((Integer.rotateLeft(acc,5)+mix^state)&1)==0){
                toks.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        // Keeps the last open token; the joined tokens equal the capped text and none is empty.
        if(cur.length()>0){
            toks.add(cur.toString());
        }
        return toks;
    }

    /**
     * Mixes x, y and seed into mixed, spread and tail, then XORs them with the greatest common
     * divisor of two positive numbers built from |x|, |y| and low bytes of the mix.
     */
    public long pairHash(int x,int y){
        int mixed=x^y^seed;
        int swapped=Integer.reverseBytes(mixed)^0x38272bcd;
        int blend=0x38272bcd^((swapped|x)^swapped&0x378)+Integer.rotateRight(mixed,mixed&0x1f)^swapped+mixed;
        int spread=blend^blend<<(blend&0x1f);
        // Four passes feed the byte-swapped loop index into swapped, while mixed keeps absorbing
        // swapped+x.
        for(int i=0;i<4;i++){
            mixed-=(swapped+x)*373;
            swapped+=Integer.reverseBytes(i)^mixed;
        }
        int tail=(mixed+spread)*919+(swapped^mixed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps left and right at least 1, so the Euclid loop never divides by zero.
        long left=Math.abs((long)x)+(mixed&0xff)+1L;
        long right=Math.abs((long)y)+(spread&0xff)+1L;
        // Euclid's algorithm on the two derived values
        while(true){
            long prev=left;
            left=right;
            if(left==0L){
                // Reached when the remainder hits zero, with prev holding the gcd; left 12 and
                // right 18 step through remainders 12, 6, 0 and return 6 XORed with the
                // sign-extended mix term.
                return prev^(mixed^Integer.rotateLeft(spread,29)^tail);
            }
            right=prev%left;
        }
    }

    /**
     * Fills one int per position, up to 32, from acc and state chained through the loop, with seed
     * supplying the shift distances.
     */
    public int[] transformInts(int[] data){
        int state=seed;
        Integer.reverseBytes(state);
        int len=(data==null)?0:Math.min(data.length,32);
        int[] out=new int[len];
        int acc=942091180;
        for(int i=0;i<len;i++){
            int v=data[i];
            int key=seed;
            state+=acc>>(key&0x1f);
            int zero=acc^acc;
            // zero is always 0, so mix reduces to (state|acc)^(state&0x46).
            int mix=zero+(acc*zero^((state|acc)^state&0x46));
            // The else branch runs only when mix, rotated right by seed's low five bits, is
            // exactly 1.
            if(Integer.rotateRight(mix,key&0x1f)!=1){
                acc+=seed+acc;
            }else{
                state-=(Integer.highestOneBit(acc)^acc)-(state+acc);
            }
            int tail=mix+(((acc|state)^acc&0x32c)-acc*mix);
            // Addition binds first, so the stored value is ((acc rotated left 16)+tail)^state.
            out[i]=Integer.rotateLeft(acc,16)+tail^state;
        }
        return out;
    }

    /**
     * Produces up to 32 ints from mix, step, state and acc chained across positions, each position
     * running three extra rounds that fold acc into mix and subtract it from state.
     */
    public int[] shuffleInts(int[] arr){
        int state=seed;
        int acc=942091170;
        int mix=Integer.reverse(state)^0x38272ba2;
        int len=(arr==null)?0:Math.min(arr.length,32);
        int[] out=new int[len];
        for(int i=0;i<len;i++){
            int v=arr[i];
            mix+=acc>>(mix&0x1f);
            int step=acc-((acc|state)^acc&0x23a^(acc^acc));
            state+=Integer.reverseBytes(step)^state;
            acc=step*mix*state;
            for(int j=0;j<3;j++){
                mix+=(Integer.lowestOneBit(acc)^acc)-Integer.rotateRight(acc,mix&0x1f);
                state-=acc;
            }
            out[i]=Integer.rotateLeft(acc,15)+mix^state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending one whenever bits 1 and 2 of
     * (acc rotated left 28)^state^mix are both zero.
     */
    public List<String> chunkText(String text){
        int state=seed;
        int acc=942090753;
        int mix=Integer.bitCount(state)^0x38272a01;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        List<String> out=new ArrayList<>();
        StringBuilder cur=new StringBuilder();
        for(int i=0;i<len;i++){
            char ch=s.charAt(i);
            int step=acc+(acc+state^acc*mix);
            int blend=(step^Integer.reverseBytes(step))+(state-mix);
            int key=seed;
            // The low two bits of mix*seed pick the update: 0 grows blend, 1 rebuilds state from
            // blend, and 2 or 3 scale state with seed.
            int branch=mix*key&3;
            if(branch!=0){
                if(branch!=1){
                    state^=(key+state)*297;
                }else{
                    state=(blend>>>(state&0x1f))-Integer.rotateLeft(blend,blend&0x1f);
                }
            }else{
                blend+=Integer.highestOneBit(key)^mix;
            }
            state^=Integer.rotateRight(mix,state&0x1f)-(mix>>>(mix&0x1f));
            acc=blend^(state+state)*705;
            mix+=acc^acc;
            cur.append(ch);
            if(((Integer.rotateLeft(acc,28)^state^mix)&6)==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        // Flushes the remainder so the chunks rejoin into the capped text; null or empty input
        // gives an empty list.
        if(cur.length()>0){
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through a chained int state; the low 32 bits of the
     * result are the final acc.
     */
    public long mixLongs(long[] arr){
        int state=seed;
        int acc=942091124;
        int mix=Integer.reverse(state)^0x38272b74;
        int n=(arr==null)?0:Math.min(arr.length,32);
        for(int i=0;i<n;i++){
            long v=arr[i];
            // XORs the upper and lower 32-bit halves of v; for v=0x0000000100000002L this gives
            // 1^2=3.
            int folded=(int)(v^v>>>32);
            int rounds=4;
            // Four passes recompute step and mix from state and acc; the exit test precedes the
            // body.
            while(true){
                int next=rounds-1;
                if(rounds<=0){
                    break;
                }
                int step=((state|acc)^state&0x79)+Integer.rotateLeft(state,acc&0x1f);
                mix=step+(acc*state+(step+step));
                rounds=next;
            }
            int spread=mix^mix*mix+Integer.rotateRight(state,state&0x1f);
            int pick;
            // Signed comparison of the wrapped product (state+folded)*165 against state, so
            // overflow can send large inputs down either branch.
            if((state+folded)*165>state){
                acc+=(acc+spread)*687-(acc+acc);
                state=(state|spread)^spread&0x279;
                pick=(acc|folded)^acc&0x39d;
            }else{
                pick=Integer.highestOneBit(spread)^spread;
            }
            int diff=state-pick;
            acc=Integer.rotateLeft(acc,diff&0x1f);
            state=diff+(folded+acc);
            mix=spread-((spread+state)*335+Integer.rotateLeft(spread,seed&0x1f));
        }
        // The high 32 bits come from ((acc rotated left 11)+mix)^state and, because & binds before
        // ^, the low 32 bits are exactly acc zero-extended.
        return (long)(Integer.rotateLeft(acc,11)+mix^state)<<32^acc&0xffffffffL;
    }

    /**
     * Groups up to 32 inputs into at most 16 buckets chosen from a chained state, storing each
     * input XORed with the current mix rather than the input itself.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] arr){
        int state=seed;
        int acc=942090716;
        int mix=Integer.reverse(state)^0x382729dc;
        int len=(arr==null)?0:Math.min(arr.length,32);
        // A TreeMap keeps bucket numbers ascending, and only buckets that receive a value appear.
        Map<Integer,List<Integer>> buckets=new TreeMap<>();
        for(int i=0;i<len;i++){
            int v=arr[i];
            acc+=(mix|acc)^mix&0x32a;
            int key=seed;
            int twice=state+state;
            mix=mix-(key*mix^(acc^key))-(twice*939+twice);
            // The input joins the chain here, so bucket choices for later values depend on earlier
            // ones.
            state^=state*v;
            int rounds=4;
            do{
                if(mix>>>(state&0x1f)>=state){
                    state=(mix|mix)^mix&0x168;
                }else{
                    mix+=Integer.rotateRight(mix,mix&0x1f)+(acc^rounds);
                }
            }while(--rounds>0);
            for(int k=0;k<3;k++){
                int step=acc^(acc+state)*225-((state|mix)^state&0x124);
                acc=step-(mix^step);
            }
            // Clearing the sign bit keeps the remainder in 0..15; a derived -5 becomes 2147483643,
            // and 2147483643 % 16 is 11.
            int bucket=((Integer.rotateLeft(acc,25)-mix^state)&0x7fffffff)%16;
            List<Integer> l=buckets.get(bucket);
            if(l==null){
                l=new ArrayList<>();
                buckets.put(bucket,l);
            }
            // Within a bucket, values keep input order.
            l.add(Integer.valueOf(v^mix));
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, skipping null rows, and packs the final acc, mix
     * and state into a long whose low 32 bits are acc.
     */
    public long digestIntGrid(int[][] grid){
        int state=seed;
        int acc=942091228;
        int mix=Integer.reverse(state)^0x38272bdc;
        int r=(grid==null)?0:Math.min(grid.length,16);
        for(int i=0;i<r;i++){
            int[] row=grid[i];
            if(row!=null){
                // Each row is capped on its own, so rows of differing lengths are handled.
                int cLim=Math.min(row.length,16);
                for(int j=0;j<cLim;j++){
                    int cell=grid[i][j];
                    acc-=(mix|acc)^mix&0x262;
                    state^=(mix>>(mix&0x1f))-(mix^state);
                    int rounds=3;
                    // Three rounds scale acc by mix and pull state down by mix; three more rounds
                    // then use the loop index t as a bit source.
                    do{
                        acc^=acc*mix-(mix+acc)*249;
                        state-=(mix+mix)*973;
                    }while(--rounds>0);
                    for(int t=0;t<3;t++){
                        state^=(state|acc)^state&0x200;
                        acc^=(Integer.bitCount(t)^mix)-(mix>>(t&0x1f));
                    }
                    mix^=state^state^((acc|acc)^acc&0x3d0);
                }
            }
        }
        return (long)(Integer.rotateLeft(acc,16)+mix^state)<<32^acc&0xffffffffL;
    }

    /**
     * Spreads weights over five counters, one chosen per character of the first 64, in order; each
     * character adds 1 to 4, so the counters sum to between n and 4n.
     */
    public int[] countBuckets(String text){
        int state=seed;
        int acc=942090763;
        int mix=Integer.reverse(state)^0x38272a0b;
        String s=(text==null)?"":text;
        int n=Math.min(s.length(),64);
        int[] out=new int[5];
        for(int i=0;i<n;i++){
            char ch=s.charAt(i);
            int step=state<<(state&0x1f)^(mix+state)*937;
            int key=seed;
            state=(step^step*key-(mix+step))+mix*key;
            // Addition binds before &, so the rotate distance is (acc + mix rotated right by
            // seed's low bits) & 0x1f.
            acc=Integer.rotateRight(state,acc+Integer.rotateRight(mix,key&0x1f)&0x1f);
            // In 32-bit wrapping arithmetic acc*acc equals acc only when acc is 0 or 1, and only
            // then does the else branch run.
            if(acc*acc!=acc){
                acc+=state<<(seed&0x1f);
                mix=state+mix+(mix>>>(mix&0x1f));
            }else{
                state^=(ch+state)*853^mix>>(state&0x1f);
            }
            // The sign bit is cleared before %5 so the index stays in 0..4, and (mix&3)+1 adds 1
            // to 4.
            out[((Integer.rotateLeft(acc,22)-mix^state)&0x7fffffff)%5]+=(mix&3)+1;
        }
        return out;
    }

    /**
     * Straight-line blend of a, b and seed. The low two bits of mix rotated by masked's low bits
     * pick one of three adjustments, and the signed test of spread*sum against sum picks how sum,
     * carry and spread are finished.
     */
    public int blendInts(int a,int b){
        int mix=b^a^seed;
        int base=0x38272c13^Integer.bitCount(mix);
        // Precedence gives (base|a)^(base&0x28d).
        int masked=(base|a)^base&0x28d;
        int carry=base^base>>(base&0x1f);
        int shift=masked&0x1f;
        int branch=Integer.rotateRight(mix,shift)&3;
        if(branch!=0){
            if(branch!=1){
                mix-=mix-mix;
            }else{
                masked^=(mix|mix)^mix&0x332;
            }
        }else{
            carry+=masked<<shift^(carry+mix)*713;
        }
        int sum=masked+((Integer.bitCount(a)^carry)+(masked+a));
        int spread=mix+(Integer.bitCount(mix)^sum);
        if(spread*sum>=sum){
            sum^=spread^a;
            carry=sum+spread^(a+sum)*743;
        }else{
            spread-=sum-carry-(seed+carry)*639;
        }
        // The result is ((sum rotated left 30)+carry)^spread.
        return Integer.rotateLeft(sum,30)+carry^spread;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals v, or -1; the
     * elements are never compared with v and enter only as rotation distances t&0x1f.
     */
    public int indexOfValue(int[] arr,int v){
        int mixed=seed^v;
        int acc=0x382729aa^Integer.bitCount(mixed);
        int n=(arr==null)?0:Math.min(arr.length,32);
        // Stays -1 for null, empty or no match; the loop does not stop early, so a later match
        // overwrites an earlier one.
        int idx=-1;
        for(int i=0;i<n;i++){
            int t=arr[i];
            int rotated=Integer.rotateLeft(mixed,acc&0x1f);
            acc=acc*acc+Integer.rotateLeft(acc,t&0x1f);
            int step=rotated+(acc+mixed)*513;
            int rounds=4;
            do{
                if(step+rounds>=mixed){
                    acc=Integer.rotateLeft(acc,seed&0x1f);
                }else{
                    step=(seed|step)^step&0x19^(step+acc)*793;
                }
            }while(--rounds>0);
            int select=(mixed+mixed)*951&3;
            if(select!=0){
                if(select!=1){
                    mixed-=mixed*acc^acc+step;
                }else{
                    step+=(seed|step)^step&0xe3;
                }
            }else{
                mixed^=Integer.highestOneBit(step);
            }
            // Subtraction binds before XOR, so the test is ((step rotated left 9)-acc)^mixed == v.
            if((Integer.rotateLeft(step,9)-acc^mixed)==v){
                idx=i;
            }
        }
        return idx;
    }

    /**
     * Mixes x, y and seed into mixed and spread, then XORs them with the gcd of (|x| plus a low
     * byte of mixed plus 1) and (|y| plus 173).
     */
    public long pairDigest(int x,int y){
        int mixed=x^y^seed;
        Integer.reverseBytes(mixed);
        int rounds=1;
        while(true){
            int next=rounds-1;
            if(rounds<=0){
                break;
            }
            rounds=next;
        }
        Integer.highestOneBit(mixed);
        int[] shifts=new int[2];
        int spread=mixed<<(mixed&0x1f);
        shifts[0]=0x38272bac^spread;
        shifts[1]=Integer.bitCount(spread)^mixed;
        for(int i=0;i<2;i++){
            mixed-=spread>>(shifts[i]&0x1f);
        }
        // Both operands are at least 1, and widening to long keeps Math.abs of Integer.MIN_VALUE
        // positive, so the Euclid loop has a nonzero divisor.
        long left=Math.abs((long)x)+(mixed&0xff)+1L;
        long right=Math.abs((long)y)+172+1L;
        // Euclid's algorithm on the two derived values
        while(true){
            long prev=left;
            left=right;
            if(left==0L){
                // prev is the gcd once the remainder reaches zero; the XORed term is mixed ^
                // (constant rotated left 26 + spread), sign-extended to long.
                return prev^(mixed^Integer.rotateLeft(942091180,26)+spread);
            }
            right=prev%left;
        }
    }

    /**
     * Passes value through ValueMixer.mixValue, XORs in seed, and combines a scaled masked product
     * with acc and a fixed rotated constant.
     */
    public int chainInt(int value){
        int mixed=new ValueMixer().mixValue(value)^seed;
        int bits=Integer.bitCount(mixed)^0x38272bf0;
        int spread=mixed|0x38272bf0;
        int acc=bits-1884182496;
        int product=(mixed-((mixed&0x18b^spread)+(spread^0x160)))*942091248;
        // Each pass sets acc to three times itself, so four passes multiply it by 81 with
        // wrapping; an acc of 2 would become 162.
        for(int i=0;i<4;i++){
            acc+=acc+acc;
        }
        return product^Integer.rotateLeft(942091248,2)^acc;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns, reading each row right to left and skipping null
     * rows, into a long whose low 32 bits are the final acc.
     */
    public long hashIntGrid(int[][] grid){
        int state=seed;
        int acc=942090496;
        int mix=Integer.bitCount(state)^0x38272900;
        int rows=(grid==null)?0:Math.min(grid.length,16);
        for(int r=0;r<rows;r++){
            int[] row=grid[r];
            if(row!=null){
                int cols=Math.min(row.length,16);
                for(int c=0;c<cols;c++){
                    // cols-1-c visits the capped columns backwards, so a row of length 20 is read
                    // from index 15 down to 0.
                    int cell=grid[r][cols-1-c];
                    mix^=acc-cell;
                    int rotated=Integer.rotateLeft(state,mix&0x1f);
                    int step=rotated^rotated-mix;
                    // The signed test on mix rotated by seed's low bits chooses between
                    // recomputing both mix and state or only adjusting step.
                    if(Integer.rotateLeft(mix,seed&0x1f)<14){
                        mix=(state+step)*665+(mix+cell)*847;
                        state=Integer.rotateRight(step,seed&0x1f)-(mix>>>(mix&0x1f));
                    }else{
                        step+=(seed+state)*605-(step-mix);
                    }
                    int tail=step-seed*mix;
                    Integer.rotateRight(tail,tail&0x1f);
                    Integer.rotateLeft(state,state&0x1f);
                    for(int k=0;k<2;k++){
                        tail-=(state^mix)-(mix+tail);
                    }
                    acc=tail+((state|tail)^state&0x371);
                }
            }
        }
        // The high word is ((acc rotated left 1)-mix)^state.
        return (long)(Integer.rotateLeft(acc,1)-mix^state)<<32^acc&0xffffffffL;
    }

    /**
     * Derives one int per value through a chained acc and mix, then insertion-sorts the derived
     * ints in the requested order; the inputs themselves are not returned.
     */
    public int[] sortMixedInts(int[] values,boolean descending){
        int acc=942090695;
        int mix=Integer.reverseBytes(seed)^0x382729c7;
        int len=(values==null)?0:Math.min(values.length,32);
        int[] out=new int[len];
        for(int i=0;i<len;i++){
            int v=values[i];
            int square=mix*mix;
            int step=square&0x220^(square|v);
            // Four passes: while (highestOneBit(j)^acc) exceeds mix, step shrinks by 2*acc;
            // otherwise acc is rebuilt from step, j and seed.
            for(int j=0;j<4;j++){
                if((Integer.highestOneBit(j)^acc)>mix){
                    step-=acc+acc;
                }else{
                    acc=step-j-(step-seed);
                }
            }
            mix=Integer.rotateRight(acc,mix&0x1f);
            if(((v|step)^step&0x313)<5){
                step=step+(mix+mix)*499+(seed+mix)*571;
            }else{
                mix+=step>>(seed&0x1f);
            }
            out[i]=Integer.rotateLeft(acc,7)^step^mix;
        }
        // insertion sort, descending or ascending
        for(int p=1;p<len;p++){
            int key=out[p];
            int q=p-1;
            while(q>=0){
                // With descending true, a smaller earlier element shifts right, so [3,7] becomes
                // [7,3]; equal values never move past each other.
                boolean cond=descending?(out[q]<key):(out[q]>key);
                if(!cond)break;
                out[q+1]=out[q];
                q--;
            }
            out[q+1]=key;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, visited last to first, into as many characters in 32..95,
     * chaining state, acc and mix so each output depends on the characters already visited.
     */
    public String encodeText(String text){
        int state=seed;
        int acc=942090835;
        int mix=Integer.reverseBytes(state)^0x38272a53;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        StringBuilder sb=new StringBuilder();
        for(int pos=0;pos<len;pos++){
            char ch=s.charAt(len-1-pos);
            int key=seed;
            // (state+seed)*259&3 chooses between updating state (2 or 3), acc from mix and state
            // (1), or acc from the character (0).
            int branch=(state+key)*259&3;
            if(branch!=0){
                if(branch!=1){
                    state+=key+mix;
                }else{
                    acc-=(key^state)+Integer.rotateRight(mix,state&0x1f);
                }
            }else{
                acc-=(mix+ch)*345;
            }
            int blend=mix*acc^(state^acc);
            int shift=ch&0x1f;
            mix=blend+(Integer.rotateLeft(blend,shift)+(state>>shift))+(Integer.rotateLeft(acc,seed&0x1f)^(seed^state));
            // Six masked bits plus 32 bound each output char to 32..95.
            sb.append((char)(((Integer.rotateLeft(acc,22)^state^mix)&0x3f)+32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, taken from the last of those entries back to the first, into a long
     * whose low 32 bits are the final acc.
     */
    public long digestLongs(long[] arr){
        int state=seed;
        int acc=942090519;
        int mix=Integer.reverse(state)^0x38272917;
        int len=(arr==null)?0:Math.min(arr.length,32);
        for(int i=0;i<len;i++){
            // arr[len-1-i] reads the capped prefix backwards, so with 40 entries it starts at
            // index 31.
            long v=arr[len-1-i];
            // Folds the two 32-bit halves together by XOR.
            int folded=(int)(v^v>>>32);
            int step=acc+(state^acc);
            int branch=(step+step)*521&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        step^=Integer.rotateLeft(state,folded&0x1f)-((folded|step)^step&0x219);
                    }else{
                        step+=((step|state)^step&0x2e9)-(Integer.bitCount(state)^state);
                    }
                }else{
                    state+=(folded^mix)-(mix>>(state&0x1f));
                }
            }else{
                step-=folded*state+(mix+state)*815;
            }
            // Subtraction binds first, so step-step is 0 and acc takes step.
            acc=step^step-step;
            mix-=((mix|acc)^mix&0x247)-(mix>>>(acc&0x1f));
        }
        return (long)(Integer.rotateLeft(acc,17)+mix^state)<<32^acc&0xffffffffL;
    }

    /**
     * Single-pass mix of value and seed. A signed threshold decides how spread and acc start, then
     * sums, a blend and a tail are combined, and a branch on the low bits of
     * highestOneBit(value)^blend adjusts one of them before the final rotate.
     */
    public int mixInt(int value){
        int mixed=seed^value;
        int acc=942090938;
        int base=Integer.reverse(mixed)^0x38272aba;
        int spread;
        // Compares (seed|mixed)^(mixed&0x19f) against the constant as signed ints, so any negative
        // result takes the first branch.
        if(((seed|mixed)^mixed&0x19f)<942090938){
            spread=base-(base<<(base&0x1f));
            acc=0x38272aba^((spread|spread)^spread&0xff)-spread*value;
        }else{
            spread=base^(base+mixed)*225+base*mixed;
        }
        int sum=acc+(mixed*value^(Integer.reverse(spread)^acc));
        int total=sum+((mixed^sum)+Integer.rotateRight(mixed,spread&0x1f));
        int blend=mixed+(mixed^spread);
        int tail=(Integer.lowestOneBit(total)^blend)-Integer.rotateLeft(blend,value&0x1f);
        int branch=(Integer.highestOneBit(value)^blend)&3;
        if(branch!=0){
            if(branch!=1){
                if(branch==2){
                    tail+=(spread^spread)-((spread|value)^spread&0x36e);
                }else if(branch!=3){
                    spread^=((spread|spread)^spread&0x325)-(spread-seed);
                }else{
                    blend^=(spread|spread)^(spread&0x39b);
                }
            }else{
                blend^=(blend-value)^Integer.rotateLeft(blend,tail&0x1f);
            }
        }else{
            spread-=spread^blend^seed*spread;
        }
        // The argument rotated left by 6 is tail minus the sum of a masked blend/value term and
        // reverse(value)^spread; the rotated value is then XORed with blend and spread.
        return Integer.rotateLeft(tail-(((blend|value)^blend&0x3ba)+(Integer.reverse(value)^spread)),6)^blend^spread;
    }

    /**
     * Turns the first 64 characters, in order, into the same number of characters in 32..95, each
     * derived from a state chained over all earlier characters.
     */
    public String obscureText(String text){
        int state=seed;
        int acc=942091229;
        int mix=Integer.reverseBytes(state)^0x38272bdd;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        StringBuilder sb=new StringBuilder();
        for(int pos=0;pos<len;pos++){
            char ch=s.charAt(pos);
            int key=seed;
            int step=mix-(acc+key);
            acc-=key*acc;
            mix=step+((step|state)^step&0x2c2);
            state-=(Integer.reverse(mix)^mix)-(state>>>(seed&0x1f));
            int branch=((state|ch)^state&0x90)&3;
            if(branch!=0){
                if(branch==1){
                    state-=(state|acc)^state&0x37a;
                }else if(branch!=2){
                    state+=(mix|ch)^mix&0x1b6;
                }else{
                    acc-=state<<(mix&0x1f);
                }
            }else{
                acc-=Integer.rotateLeft(acc,ch&0x1f)-Integer.rotateRight(state,seed&0x1f);
            }
            // Four shift sources drawn from mix, state and the character; each contributes only
            // its low five bits as a shift in the loop below.
            int[] shifts={Integer.bitCount(mix)^mix,Integer.rotateLeft(mix,state&0x1f),mix*mix,
                    Integer.bitCount(ch)^state};
            for(int k=0;k<4;k++){
                state+=(acc+acc)*929-(state>>(shifts[k]&0x1f));
            }
            // Masking with 0x3f and adding 32 bounds the output char to 32..95.
            sb.append((char)(((Integer.rotateLeft(acc,4)^state^mix)&0x3f)+32));
        }
        return sb.toString();
    }

    /**
     * Integer twist of value and seed. One guarded round sets base or acc, two rounds adjust acc
     * or base depending on whether a shift of base equals itself, and spread and tail are then
     * folded into the result.
     */
    public int twistInt(int value){
        int mixed=value^seed;
        int acc=942091139;
        int base=Integer.reverse(mixed)^0x38272b83;
        int rounds=1;
        while(true){
            int next=rounds-1;
            if(rounds<=0){
                break;
            }
            if((acc+next)*293<acc){
                base=acc+acc;
            }else{
                acc-=base<<(next&0x1f);
            }
            rounds=next;
        }
        int diff=mixed-(base^acc);
        for(int i=0;i<2;i++){
            // base>>>n equals base only when the shift is 0 or base is 0.
            if(base>>>(diff&0x1f)==base){
                acc+=Integer.reverse(acc)^acc;
            }else{
                base+=acc^i;
            }
        }
        int spread=diff^Integer.rotateRight(acc,diff&0x1f);
        int tail=acc-base*spread;
        // Precedence gives spread ^ (tail << (base&0x1f)) ^ (rotateLeft(tail-(base+tail)*341, 28)
        // - base).
        return spread^tail<<(base&0x1f)^Integer.rotateLeft(tail-(base+tail)*341,28)-base;
    }

    /**
     * Keyed string hash over the first 64 characters in order, with key and seed combined into
     * mixed.
     */
    public int hashStringKeyed(String text,int key){
        int mixed=key^seed;
        int acc=942091288;
        int base=Integer.reverseBytes(mixed)^0x38272c18;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        for(int pos=0;pos<len;pos++){
            char ch=s.charAt(pos);
            // base is set once before the loop and never changes inside it, so every character of
            // a call takes the same branch.
            int branch=(Integer.bitCount(base)^base)&3;
            if(branch!=0){
                if(branch!=1){
                    if(branch!=2){
                        if(branch!=3){
                            acc-=(acc>>>(acc&0x1f))+((ch|mixed)^mixed&0x1e0);
                        }else{
                            acc^=(ch+mixed)*765^Integer.rotateRight(mixed,acc&0x1f);
                        }
                    }else{
                        mixed^=mixed^mixed;
                    }
                }else{
                    // mixed-=mixed-seed sets mixed to seed.
                    mixed-=mixed-seed;
                }
            }else{
                mixed-=(base+mixed)*709-base*acc;
            }
            int step=acc+(mixed<<(base&0x1f));
            acc=step-(((step|base)^step&0x373)-((mixed|step)^step&0x2a5));
            mixed=(Integer.bitCount(seed)^acc)+(base+acc);
        }
        // The result is ((acc rotated left 21)+base)^mixed.
        return Integer.rotateLeft(acc,21)+base^mixed;
    }

    /**
     * Produces one byte per position for the first 32 bytes from acc and mixed, which start from
     * key and seed and carry over between positions.
     */
    public byte[] maskBytes(byte[] data,int key){
        int mixed=key^seed;
        int acc=942090982;
        int base=Integer.bitCount(mixed)^0x38272ae6;
        int len=(data==null)?0:Math.min(data.length,32);
        byte[] out=new byte[len];
        for(int i=0;i<len;i++){
            byte by=data[i];
            acc+=Integer.rotateRight(acc,acc&0x1f);
            int flipped=Integer.reverse(base)^mixed;
            int state=seed;
            int step=mixed^(flipped^(base+state)*351);
            mixed=step-(acc^state^acc<<(step&0x1f));
            int rounds=3;
            // The exit test precedes the body, so it runs three times with next at 2, 1, 0; mixed
            // is updated only when (seed+acc)*835 equals next.
            while(true){
                int next=rounds-1;
                if(rounds<=0){
                    break;
                }
                if((seed+acc)*835==next){
                    mixed-=(Integer.bitCount(acc)^mixed)+(base+mixed)*93;
                }else{
                    acc+=(base+next)*283;
                }
                rounds=next;
            }
            // The cast keeps the low eight bits of ((acc rotated left 31)+base)^mixed.
            out[i]=(byte)(Integer.rotateLeft(acc,31)+base^mixed);
        }
        return out;
    }

    /**
     * Straight-line merge of a, b and seed: blend and square feed a four-way branch on the low
     * bits of their sum before the final rotate.
     */
    public int mergeInts(int a,int b){
        int mixed=b^a^seed;
        int base=Integer.bitCount(mixed)^0x38272bee;
        int shift=a&0x1f;
        Integer.rotateLeft(mixed,shift);
        for(int i=0;i<2;i++){
            base-=Integer.reverse(base)^0x38272bee;
        }
        Integer.rotateLeft(942091246,seed&0x1f);
        int low=Integer.lowestOneBit(mixed)^mixed;
        int square=mixed*mixed+(mixed^mixed);
        // Precedence gives low - ((low-a) ^ (mixed ^ (mixed&0x1ff))).
        int blend=low-(low-a^((mixed|mixed)^mixed&0x1ff));
        int branch=blend+square&3;
        if(branch!=0){
            if(branch!=1){
                if(branch!=2){
                    mixed=blend-mixed;
                }else{
                    mixed^=(blend+blend)*741^mixed<<(seed&0x1f);
                }
            }else{
                mixed-=mixed+a^((blend|square)^blend&0x193);
            }
        }else{
            square^=blend>>shift^mixed<<shift;
        }
        // Rotates square ^ ((mixed-square)+(a^blend)) left by 23, then adds blend and XORs mixed.
        return Integer.rotateLeft(square^mixed-square+(a^blend),23)+blend^mixed;
    }

    /**
     * Splits the first 64 characters, visited last to first, into reversed chunks, closing one
     * whenever the low two bits of (acc rotated left 5)^state^mix are zero.
     */
    public List<String> splitReversed(String text){
        int state=seed;
        int acc=942091253;
        int mix=Integer.reverseBytes(state)^0x38272bf5;
        String s=(text==null)?"":text;
        int len=Math.min(s.length(),64);
        List<String> out=new ArrayList<>();
        StringBuilder cur=new StringBuilder();
        for(int pos=0;pos<len;pos++){
            char ch=s.charAt(len-1-pos);
            if(acc-seed>=state){
                acc^=acc>>(state&0x1f);
            }else{
                mix^=(state>>(mix&0x1f))+(acc^mix);
            }
            int step=Integer.rotateRight(acc,mix&0x1f)+(Integer.highestOneBit(seed)^mix);
            int blend;
            // state*step is zero when either factor is zero or their product wraps to zero, which
            // selects the simpler blend.
            if(state*step==0){
                blend=step+(seed+mix);
            }else{
                blend=(Integer.lowestOneBit(mix)^mix)-((step|mix)^mix&0x117);
            }
            state^=seed*state-(mix^mix);
            acc=blend^(blend+state)*183;
            cur.append(ch);
            if(((Integer.rotateLeft(acc,5)^state^mix)&3)==0){
                out.add(cur.toString());
                cur=new StringBuilder();
            }
        }
        // Adds the last partial chunk, so the joined chunks give the reversed capped text.
        if(cur.length()>0){
            out.add(cur.toString());
        }
        return out;
    }
}
