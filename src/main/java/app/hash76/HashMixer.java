/*
 * Deterministic bit mixing over strings, int, long and double arrays, 2D int grids and string
 * maps. Each method is a self-contained pass: it starts its locals from the public seed and fixed
 * constants, folds the capped input through shifts, rotations, XORs and wrapping multiplications,
 * and then reads a result out of that state. No method writes a field, so calls need no particular
 * order, and the same seed and input always give the same output. Splitters cut the scanned
 * characters into non-empty segments. Map methods copy entries under suffixed keys. The
 * long-producing methods pack two ints into each 64-bit word.
 */
package app.hash76;

import hashing.MixHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 * Inputs are capped (64 chars, 32 elements, 16x16 grids) before mixing.
 */
public final class HashMixer {

    /**
     * Every method reads this value and none writes it, so apart from the arguments it is the only
     * input; changing it changes all later results. Its low five bits, seed & 0x1f, also serve
     * directly as shift and rotate distances in many methods.
     */
    public int seed = 337619;
    public final long salt;

    public HashMixer() {
        salt = 997867082L;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public String[] splitMixed(String input){
        // Working state is rebuilt from seed and constants on each call, so two calls never share
        // state and the same input always splits the same way.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867393;
        int mix = bits ^ 0x3b7a3f81;
        if(input == null) { input = ""; }
        // Only the first 64 characters count, and the loop reads that prefix from its end
        // backward: for a 70-character string, index 63 is scanned first and indexes 64 to 69 are
        // never read.
        int lim = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < lim; i++){
            // Reverse indexing: with lim = 3 and "abc", i = 0, 1, 2 reads 'c', 'b', 'a'.
            char ch = input.charAt(lim - 1 - i);
            for(int j = 0; j < 4; j++){
                // The same amount is subtracted four times, because neither state nor mix changes
                // inside this inner loop; overflow wraps silently.
                acc -= Integer.lowestOneBit(state) ^ mix;
            }
            // Precedence: + binds tighter than ^, so this is acc ^ ((lowestOneBit(seed) ^ acc) +
            // (seed + acc)).
            int fold = acc ^ (Integer.lowestOneBit(seed) ^ acc) + (seed + acc);
            int rounds = 2;
            int shift;
            // Two rounds. shift is the character's low five bits ('a', 97, gives 1). Each round
            // rotates mix right by shift, XORs the result into state, then subtracts ((seed + mix)
            // * 601) ^ (rotated >>> (seed & 0x1f)).
            do {
                shift = ch & 0x1f;
                int rotated = state ^ Integer.rotateRight(mix, shift);
                state = rotated - ((seed + mix) * 601 ^ rotated >>> (seed & 0x1f));
            } while(--rounds > 0);
            // Uses the shift left over from the loop. >> is arithmetic, so a negative fold fills
            // with sign bits before the XOR: state ^ (fold >> shift).
            int step = state ^ fold >> shift;
            acc = (step >>> (mix & 0x1f)) - Integer.rotateRight(fold, step & 0x1f);
            mix += step - step;
            state = mix - seed + (mix << (mix & 0x1f));
            cur.append(ch);
            // A boundary falls after the current character when bit 2 of ((rotateLeft(acc, 16) +
            // mix) ^ state) is clear. The character is appended before the test, so no segment is
            // ever empty.
            if(((Integer.rotateLeft(acc, 16) + mix ^ state) & 4) == 0){
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial segment is kept only when it has characters. An empty or null input
        // therefore gives an empty array, and the segments always join back into the reversed
        // prefix.
        if(cur.length() > 0) segs.add(cur.toString());
        return segs.toArray(new String[segs.size()]);
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public List<String> splitList(String str){
        int state = seed;
        int val = Integer.reverse(state);
        int acc = 997867556;
        int mix = val ^ 0x3b7a4024;
        if(str == null) { str = ""; }
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < count; i++){
            char ch = str.charAt(count - 1 - i);
            // Precedence: (state * state) & 3. The low two bits of the wrapped square choose one
            // of the three updates.
            int phase = state * state & 3;
            switch(phase){
                case 0:
                {
                    state ^= (acc + acc) * 711;
                    break;
                }
                case 1:
                {
                    state = Integer.bitCount(acc) ^ acc;
                    break;
                }
                default:
                {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                }
            }
            // parts is filled from the current state, acc and character, then folded into sum one
            // element at a time.
            int[] parts = new int[3];
            int sum = (Integer.highestOneBit(mix) ^ state) + (Integer.reverse(acc) ^ state) + (seed ^ state);
            parts[0] = Integer.highestOneBit(state) ^ acc;
            parts[1] = (sum + acc) * 129;
            parts[2] = state ^ ch;
            for(int q = 0; q < 3; q++){
                // Each pass subtracts the element XOR the running sum, so the order matters: the
                // sum after parts[0] feeds the term for parts[1].
                sum += (Integer.reverseBytes(acc) ^ state) - (parts[q] ^ sum);
            }
            // Precedence: (state | ch) ^ (state & 0x82), since & binds tighter than ^; the
            // character enters state here.
            state = (state ^ Integer.highestOneBit(acc)) + ((state | ch) ^ state & 0x82);
            int folded = sum ^ state;
            mix = sum + (folded + folded);
            acc += Integer.bitCount(acc) ^ mix;
            buf.append(ch);
            // The boundary tests bit 1 only. The character that triggers it ends the segment just
            // closed.
            if(((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x2) == 0){
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0){
            out.add(buf.toString());
        }
        return out;
    }

    // Hashes the reversed text together with a key.
    public int mixWithKey(String text, int k){
        // The key is XORed into seed up front, and keyed keeps changing below, so the same text
        // under two keys diverges from the first character.
        int keyed = k ^ seed;
        int reversed = Integer.reverse(keyed);
        int acc = 997867450;
        int mix = reversed ^ 0x3b7a3fba;
        if(text == null) { text = ""; }
        // Caps the text to its first 64 characters and reads them last to first, like the reversed
        // splitters.
        int len = Math.min(text.length(), 64);
        for(int i = 0; i < len; i++){
            char ch = text.charAt(len - 1 - i);
            // mix >> (mix & 0x1f) is an arithmetic shift by mix's own low five bits.
            mix -= mix >> (mix & 0x1f);
            // Precedence: acc + (((acc | ch) ^ (acc & 0x1e3)) + 2 * keyed). This is the only place
            // the character enters the hash.
            int step = acc + (((acc | ch) ^ acc & 0x1e3) + (keyed + keyed));
            int t = 4;
            while(t > 0){
                // Four passes. While mix ^ seed differs from keyed, keyed is reduced by (mix <<
                // (seed & 0x1f)) ^ (step >> (mix & 0x1f)); otherwise step is rebuilt from two
                // rotations of keyed. Because keyed changes, the branch taken can change between
                // passes.
                if((mix ^ seed) != keyed){
                    keyed -= mix << (seed & 0x1f) ^ step >> (mix & 0x1f);
                } else {
                    step = Integer.rotateLeft(keyed, keyed & 0x1f) + Integer.rotateLeft(keyed, t & 0x1f);
                }
                t--;
            }
            // Precedence: step ^ ((keyed + keyed) * 681 + (mix - seed)).
            acc = step ^ (keyed + keyed) * 681 + (mix - seed);
        }
        // Precedence: (rotateLeft(acc, 19) - mix) ^ keyed. A null or empty text skips the loop, so
        // the result then depends only on k and seed.
        return Integer.rotateLeft(acc, 19) - mix ^ keyed;
    }

    // Maps each element (up to 32) to a mixed value.
    public int[] transformInts(int[] arr){
        int state = seed;
        int val = Integer.reverseBytes(state);
        int acc = 997867483;
        int mix = val ^ 0x3b7a3fdb;
        // A null array gives an empty result, and elements past index 31 are dropped, so
        // out.length is min(arr.length, 32).
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int p = 0; p < n; p++){
            int q = arr[p];
            // tmp = mix - (state * q - (state - mix)). The element q also enters through case 3
            // and the comparison below.
            int tmp = mix - (state * q - (state - mix));
            // Precedence: (state + state) & 3. The value 2 goes to default, which leaves acc and
            // tmp as they are.
            int mode = state + state & 3;
            switch(mode){
                case 0:
                {
                    acc -= (seed | acc) ^ acc & 0x337;
                    break;
                }
                case 1:
                {
                    acc += Integer.rotateRight(state, tmp & 0x1f);
                    break;
                }
                case 3:
                {
                    tmp = tmp + q ^ (state ^ tmp);
                    break;
                }
                default:
                {
                    break;
                }
            }
            Integer.bitCount(seed);
            // spread adds tmp to tmp unsigned-shifted right by seed's low five bits.
            int spread = tmp + (tmp >>> (seed & 0x1f));
            int low = (spread | spread) ^ spread & 0x1f;
            // Compares spread - q with acc. Either branch reassigns mix, and mix then feeds both
            // the next state and this element's output.
            if(spread - q == acc){
                low += low - low;
                mix = spread >>> (q & 0x1f) ^ spread;
            } else {
                mix = spread + Integer.rotateLeft(acc, seed & 0x1f);
            }
            state = low - ((mix << (seed & 0x1f)) + (acc - low));
            // Precedence: (rotateLeft(acc, 26) - mix) ^ state. acc, mix and state carry into later
            // elements, so each output depends on every earlier element as well.
            out[p] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return out;
    }

    // Splits the input in order into chunks at hash-chosen boundaries.
    public String[] splitSeeded(String str){
        int anc = seed;
        int val = Integer.bitCount(anc);
        int swp = 997867193;
        int idx = val ^ 0x3b7a3eb9;
        if(str == null) { str = ""; }
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < len; i++){
            // Reads forward from index 0, unlike the reversed splitters, so the segments join back
            // into the first 64 characters in their original order.
            char ch = str.charAt(i);
            // Precedence: (anc + seed) & 3 selects one of the four updates.
            int phase = anc + seed & 3;
            switch(phase){
                case 0:
                {
                    anc ^= Integer.rotateRight(swp, anc & 0x1f);
                    break;
                }
                case 1:
                {
                    anc ^= seed * swp;
                    break;
                }
                case 2:
                {
                    Integer.highestOneBit(seed);
                    break;
                }
                case 3:
                {
                    // swp += swp + swp - X makes swp 3 * swp - X in wrapping arithmetic, where X
                    // is swp shifted right (with sign) by anc's low bits.
                    swp += swp + swp - (swp >> (anc & 0x1f));
                    break;
                }
                default:
                {
                    anc += idx >>> (swp & 0x1f);
                    break;
                }
            }
            int t = seed ^ swp;
            // The character enters only here, subtracted from anc. idx is built from t, which is
            // seed ^ swp taken before this update.
            swp = anc - ch;
            idx = t ^ Integer.highestOneBit(swp);
            buf.append(ch);
            // A boundary falls when bit 1 of (rotateLeft(swp, 7) ^ anc ^ idx) is clear.
            if(((Integer.rotateLeft(swp, 7) ^ anc ^ idx) & 2) == 0){
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0){
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Hashes the values in reverse order into a 64-bit result.
    public long hashLongs(long[] src){
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 997867839;
        int mix = rb ^ 0x3b7a413f;
        // At most 32 values are read, from index count-1 down to 0. A null array skips the loop.
        int count = (src == null) ? 0 : Math.min(src.length, 32);
        for(int i = 0; i < count; i++){
            long t = src[count - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half (>>> binds tighter
            // than ^). For example, 0x0000000100000002L gives 3.
            int d = (int) (t ^ t >>> 32);
            // Precedence: state - ((acc | d) ^ (acc & 0xfd)).
            int k = state - ((acc | d) ^ acc & 0xfd);
            state = k + (mix << (k & 0x1f));
            acc += (mix | mix) ^ mix & 0x35;
            mix += state * state - (acc >> (state & 0x1f));
            Integer.bitCount(mix);
            Integer.rotateLeft(mix, d & 0x1f);
            // Two rounds. state becomes acc rotated right by state's own low five bits, and the
            // second rotation uses the first's result.
            for(int b = 0; b < 2; b++){
                state = Integer.rotateRight(acc, state & 0x1f);
            }
        }
        // Packs two ints into a long. The high word is (rotateLeft(acc, 22) - mix) ^ state shifted
        // up by 32. acc & 0xffffffffL fills the low word without sign extension, so acc = -1 puts
        // 0xffffffff there instead of setting all 64 bits.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Folds the values into a 64-bit result; only their count affects it.
    public long foldLongs(long[] data){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 997867255;
        int mix = reversed ^ 0x3b7a3ef7;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for(int i = 0; i < len; i++){
            long val = data[i];
            // t4 and t5 use the state left by the previous element; acc and state are overwritten
            // only afterward.
            int t4 = acc - ((seed ^ acc) + state * state);
            // state - (state - state - X) reduces to state + X, with X = lowestOneBit(mix) ^ mix.
            int t5 = state - (state - state - (Integer.lowestOneBit(mix) ^ mix));
            acc = t4 + mix * t4 + t5;
            state = t5 + ((acc << (acc & 0x1f)) - (seed + acc) * 509);
            int t = 2;
            do {
                int rot = acc & 0x1f;
                // Compares mix << rot with mix. A left shift can flip the sign, so this is not
                // simply a test of rot > 0.
                if(mix << rot > mix){
                    acc -= Integer.rotateLeft(state, rot) ^ state >>> (mix & 0x1f);
                } else {
                    state ^= state * state + seed * acc;
                }
            } while(--t > 0);
        }
        // Same packing as hashLongs with rotation 24: the high word is (rotateLeft(acc, 24) - mix)
        // ^ state, and the low word is acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> hashMapKeys(Map<String, String> input, String extra){
        int state = seed;
        Integer.reverseBytes(state);
        // LinkedHashMap keeps output order equal to the input map's iteration order. A null map
        // returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        // A null prefix becomes empty, so the new key is then just the original key plus the hex
        // suffix.
        if(extra == null) extra = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        int acc = 997867517;
        while(it.hasNext()){
            int[] parts = new int[3];
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into "null", so a null key is rekeyed exactly like
            // the string "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode enters here, reversed and XORed with the acc left by earlier
            // entries. Reordering the input can therefore change the suffixes.
            int rev = Integer.reverse(h) ^ acc;
            // Precedence: acc ^ (rev - (state ^ seed)).
            int t2 = acc ^ rev - (state ^ seed);
            int t3 = (t2 + seed) * 885 ^ t2 + state;
            acc = t2 + (t2 + seed + (state << (seed & 0x1f)));
            // state ^= acc ^ state leaves state equal to acc.
            state ^= acc ^ state;
            parts[0] = t3 + acc;
            parts[1] = Integer.rotateRight(acc, seed & 0x1f);
            parts[2] = Integer.rotateLeft(t3, state & 0x1f);
            // Folds parts in index order: each step scales the running t3 plus state, then adds
            // the part times state.
            for(int j = 0; j < 3; j++){
                t3 = (t3 + state) * 599 + parts[j] * state;
            }
            for(int j = 0; j < 2; j++){
                // Two passes. The test t3 - seed >= j compares against 0, then 1, and the chosen
                // amount is subtracted from state each time.
                state -= t3 - seed >= j ? ((seed | t3) ^ t3 & 0x262) + Integer.rotateRight(acc, h & 0x1f)
                        : state >> (state & 0x1f);
            }
            // Integer.toHexString prints the unsigned value in lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters long.
            String kstr = extra + k + Integer.toHexString(Integer.rotateLeft(acc, 24) - t3 ^ state);
            String vstr = String.valueOf(e.getValue());
            // When two entries produce the same new key, put keeps the later value at the earlier
            // key's position.
            out.put(kstr, vstr);
        }
        return out;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public String[] chunkString(String str){
        int state = seed;
        int val = Integer.reverse(state);
        int acc = 997867120;
        int mix = val ^ 0x3b7a3e70;
        if(str == null) { str = ""; }
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < count; i++){
            char ch = str.charAt(count - 1 - i);
            // Precedence: acc ^ ((bitCount(ch) ^ acc) - rotateRight(mix, mix & 0x1f)).
            int t = acc ^ (Integer.bitCount(ch) ^ acc) - Integer.rotateRight(mix, mix & 0x1f);
            // When state shifted by t's low five bits differs from 19, t is rebuilt from state,
            // mix and the character. Otherwise mix is updated and t is kept.
            if(state << (t & 0x1f) != 19){
                int h2 = (t + state) * 219 + (mix ^ ch);
                // Precedence: (state | ch) ^ (state & 0x269).
                t = h2 + ((h2 >> (state & 0x1f)) - ((state | ch) ^ state & 0x269));
            } else {
                mix ^= state - mix;
            }
            // acc = t - ((state ^ ch) + (t + ch) * 809), with state still holding the value from
            // the previous character.
            acc = t - ((state ^ ch) + (t + ch) * 809);
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            int sh = acc & 0x1f;
            // sh comes from the new acc and is used both to rotate mix and to shift k below.
            int k = rotated ^ Integer.rotateRight(mix, sh);
            mix += (Integer.bitCount(ch) ^ mix) - (k >>> sh);
            // Precedence: k ^ (k + acc).
            state = k ^ k + acc;
            buf.append(ch);
            // A boundary falls when bit 2 of ((rotateLeft(acc, 13) - mix) ^ state) is clear.
            if(((Integer.rotateLeft(acc, 13) - mix ^ state) & 4) == 0){
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0){
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> tagMapKeys(Map<String, String> input, String tag){
        int state = seed;
        int h = Integer.bitCount(state);
        int acc = 997867256;
        int mix = h ^ 0x3b7a3ef8;
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        if(tag == null) tag = "";
        for(Map.Entry<String, String> en : input.entrySet()){
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // q is built from the state carried over from the previous entry; the key's hash is
            // not used until the branch below.
            int q = mix + (acc + state) * 859;
            Integer.highestOneBit(acc);
            for(int i = 0; i < 2; i++){
                state ^= (acc | q) ^ acc & 0x7a;
            }
            int t = q ^ ((state | seed) ^ state & 0x2b3);
            // In the first branch the key hash kh is multiplied into acc and fed into state. The
            // other branch rebuilds t from state alone.
            if(t - seed < acc){
                acc ^= kh * t;
                state += acc - t;
            } else {
                t = (Integer.highestOneBit(state) ^ state) - (state >> (state & 0x1f));
            }
            int rr = t + (t >> (seed & 0x1f));
            // Precedence: rr + (((seed | rr) ^ (rr & 0x2eb)) + (reverseBytes(rr) ^ acc)).
            mix = rr + (((seed | rr) ^ rr & 0x2eb) + (Integer.reverseBytes(rr) ^ acc));
            String valOut = String.valueOf(en.getValue());
            // The suffix is the lowercase unsigned hex of (rotateLeft(acc, 14) - mix) ^ state,
            // placed after tag and the key.
            String keyOut = tag + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state);
            out.put(keyOut, valOut);
        }
        return out;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int indexOfMatch(int[] vals, int target){
        // The target is keyed into the start state and is also the value compared against at each
        // step.
        int keyed = seed ^ target;
        int rb = Integer.reverseBytes(keyed);
        int acc = 997867705;
        int mix = rb ^ 0x3b7a40b9;
        // Only the first 32 values are scanned. A null or empty array returns -1.
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for(int i = 0; i < len; i++){
            int v = vals[i];
            // In wrapping arithmetic, t = 3 * acc + rotateRight(acc, v & 0x1f).
            int t = acc + (Integer.rotateRight(acc, v & 0x1f) + (acc + acc));
            mix = mix - (t - keyed + (mix << (mix & 0x1f))) + (((t | seed) ^ t & 0x361) - (t + seed) * 447);
            // keyed ^ keyed is zero, so the shift distance is t & 0x1f; the right side is (seed |
            // keyed) ^ (keyed & 0x3b1).
            acc = keyed >> (t + (keyed ^ keyed) & 0x1f) ^ ((seed | keyed) ^ keyed & 0x3b1);
            int t2 = 0;
            while(t2 < 2){
                acc ^= seed * keyed;
                t2++;
            }
            int mode = ((keyed | keyed) ^ keyed & 0x34) & 3;
            switch(mode){
                case 0:
                {
                    acc = (Integer.lowestOneBit(acc) ^ keyed) - (seed ^ mix);
                    break;
                }
                case 1:
                {
                    acc -= mix * mix + (Integer.reverse(v) ^ mix);
                    break;
                }
                default:
                {
                    keyed -= (seed + mix) * 77;
                    break;
                }
            }
            // There is no break, so a later match overwrites found and the last matching index is
            // returned. Matches at 2 and 5 give 5.
            if((Integer.rotateLeft(acc, 22) + mix ^ keyed) == target){
                found = i;
            }
        }
        return found;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> rekeyMap(Map<String, String> input, String seedTag){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 997867340;
        int mix = reversed ^ 0x3b7a3f4c;
        Map<String, String> mapOut = new LinkedHashMap<>();
        if(input == null) return mapOut;
        if(seedTag == null) seedTag = "";
        Iterator<Map.Entry<String, String>> eit = input.entrySet().iterator();
        while(eit.hasNext()){
            Map.Entry<String, String> e = eit.next();
            String k = String.valueOf(e.getKey());
            int kcode = k.hashCode();
            // kcode's low five bits rotate state, which brings the key into t alongside the
            // carried acc and mix.
            int t = (mix ^ (seed ^ state ^ (Integer.reverse(acc) ^ mix))) + Integer.rotateLeft(state, kcode & 0x1f);
            // Precedence: (state + t) ^ (state - seed).
            int u = state + t ^ state - seed;
            acc ^= t ^ u;
            // In wrapping arithmetic, state = u - 1346 * u.
            state = u - (u + u) * 673;
            int iterLeft = 2;
            do {
                mix = (state + kcode) * 123 ^ (seed + state) * 63;
            } while(--iterLeft > 0);
            // The suffix is the hex of (rotateLeft(acc, 17) - mix) ^ state, placed after seedTag
            // and the key.
            String outv = seedTag + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state);
            String vstr = String.valueOf(e.getValue());
            mapOut.put(outv, vstr);
        }
        return mapOut;
    }

    // Mixes two ints with the seed.
    public int mixPair(int x, int y){
        // x and y enter only through a = x ^ y ^ seed. Swapping them gives the same result, and so
        // does any pair with the same XOR.
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x3b7a3ee8;
        int diff = b - a * b;
        int base = a - 2050942976;
        // acc starts as 2 * base - seed, where base is a minus a fixed constant.
        int acc = base + (base - seed);
        for(int loop = 0; loop < 4; loop++){
            acc = (acc + (seed ^ 0x3b7a3ee8)) * loop ^ 0xf4953240;
        }
        // Precedence: acc ^ (rotateLeft(997867240, 19) - (diff - ((acc | acc) ^ (acc & 0x1e3)))).
        return acc ^ Integer.rotateLeft(997867240, 19) - (diff - ((acc | acc) ^ acc & 0x1e3));
    }

    // Groups masked values into three sorted buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] nums){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867838;
        int mix = bits ^ 0x3b7a413e;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        // TreeMap keeps bucket keys in ascending order. Buckets that receive no value are absent,
        // and a null or empty array gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for(int i = 0; i < n; i++){
            int v = nums[i];
            int t;
            // Compares v with reverseBytes(v) ^ acc to pick how state and t advance.
            if((Integer.reverseBytes(v) ^ acc) != v){
                state += Integer.rotateRight(acc, v & 0x1f);
                t = mix + (seed + acc);
            } else {
                t = mix ^ state + acc;
            }
            int u = acc ^ (acc * seed ^ (state ^ t));
            // mix now depends on t. It feeds both the bucket choice and the value stored below.
            mix = t ^ Integer.reverseBytes(seed);
            int w = state ^ state - mix + u * state;
            acc = u - (mix ^ mix);
            for(int j = 0; j < 4; j++){
                // Four rounds update w and mix in turn. Each mix update uses the w just computed,
                // with precedence (w | mix) ^ (w & 0xae).
                w -= (w ^ mix) + (w + mix);
                mix -= (w | mix) ^ w & 0xae;
            }
            state = w - (w * mix ^ (Integer.highestOneBit(seed) ^ w));
            // Clearing the sign bit before % keeps the bucket in 0..2. For -7 the masked value is
            // 2147483641, which gives bucket 1, whereas -7 % 3 would give -1.
            int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucketList = map.get(bucket);
            if(bucketList == null){
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores the element XOR mix rather than the element itself. Within a bucket, values
            // stay in input order.
            bucketList.add(v ^ mix);
        }
        return map;
    }

    // Splits the input in order into chunks at hash-chosen boundaries.
    public List<String> splitSegments(String text){
        int state = seed;
        int s = Integer.reverse(state);
        int acc = 997867087;
        int mix = s ^ 0x3b7a3e4f;
        if(text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < n; i++){
            // Forward scan of the first 64 characters.
            char ch = text.charAt(i);
            // Precedence: (acc >> (ch & 0x1f)) & 3. The character picks which two bits of acc
            // select the update.
            int sel = acc >> (ch & 0x1f) & 3;
            switch(sel){
                case 0:
                {
                    state = (seed | mix) ^ mix & 0x38b ^ acc - acc;
                    break;
                }
                case 1:
                {
                    acc ^= acc - seed - (mix ^ ch);
                    break;
                }
                case 2:
                {
                    mix ^= mix;
                    break;
                }
                default:
                {
                    state -= Integer.reverseBytes(ch) ^ acc;
                    break;
                }
            }
            int t = state - (mix << (state & 0x1f));
            for(int k = 0; k < 4; k++){
                // Four rounds. When acc * t equals t (for example t = 0 or acc = 1), acc moves by
                // mix - seed; otherwise mix absorbs t unsigned-shifted right by k, minus (mix + t)
                // * 877.
                if(acc * t == t) acc += mix - seed; else mix += (t >>> (k & 0x1f)) - (mix + t) * 877;
            }
            // acc += acc + ... doubles acc, then adds the character and (t + seed) * 831.
            acc += acc + ch + (t + seed) * 831;
            state = t * seed;
            mix -= state - state;
            buf.append(ch);
            // A boundary needs all three low bits of ((rotateLeft(acc, 8) + mix) ^ state) to be
            // clear.
            if(((Integer.rotateLeft(acc, 8) + mix ^ state) & 7) == 0){
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0) res.add(buf.toString());
        return res;
    }

    // Produces up to 64 packed 64-bit values.
    public List<Long> generateLongs(int seedIn){
        // seedIn is keyed into the state here and also sets the number of values below.
        int q = seed ^ seedIn;
        int rev = Integer.reverse(q);
        int go = 997867691;
        int rr = rev ^ 0x3b7a40ab;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative argument gives an empty list, and 100 gives 64
        // values.
        int len = Math.min(64, Math.max(0, seedIn));
        for(int i = 0; i < len; i++){
            // shift counts down from len-1 to 0 and enters the state through case 3.
            int shift = len - 1 - i;
            // Precedence: (q + rr) & 3.
            int mode = q + rr & 3;
            switch(mode){
                case 0:
                {
                    // highestOneBit(q) ^ q is q with its top set bit cleared; that amount is
                    // subtracted from go.
                    go -= Integer.highestOneBit(q) ^ q;
                    break;
                }
                case 1:
                {
                    rr += (q ^ go) + (rr + go) * 529;
                    break;
                }
                case 2:
                {
                    rr ^= seed + rr;
                    break;
                }
                case 3:
                {
                    rr += (shift | go) ^ go & 0x40;
                    break;
                }
                default:
                {
                    q -= shift * rr ^ (go ^ rr);
                    break;
                }
            }
            // Precedence: ((go | q) ^ (q & 0x16f)) + (seed ^ q).
            int r1 = ((go | q) ^ q & 0x16f) + (seed ^ q);
            q -= Integer.lowestOneBit(q) ^ r1;
            // Precedence: r1 ^ (rotateLeft(r1, seed & 0x1f) + (r1 >> (seed & 0x1f))).
            go = r1 ^ Integer.rotateLeft(r1, seed & 0x1f) + (r1 >> (seed & 0x1f));
            // The high word is (rotateLeft(go, 25) + rr) ^ q and the low word is go's unsigned
            // bits. Values are appended in generation order.
            long val64 = (long) (Integer.rotateLeft(go, 25) + rr ^ q) << 32 ^ go & 0xffffffffL;
            out.add(val64);
        }
        return out;
    }

    // Mixes x after passing it through MixHasher.
    public int scrambleInt(int x){
        // A new MixHasher is created on every call. Its mixValue result is XORed with seed before
        // the local rounds.
        int m = new MixHasher().mixValue(x) ^ seed;
        int k = Integer.bitCount(m) ^ 0x3b7a3fee;
        int w1 = 997867502 + ((m << 14) + (k + m));
        int tmp = w1 - (w1 + k);
        // Precedence: m ^ (tmp * k).
        int r = m ^ tmp * k;
        Integer.rotateRight(k, k & 0x1f);
        int u = tmp ^ r;
        for(int j = 0; j < 4; j++){
            // Each of the four passes subtracts tmp shifted left by the current k's low bits, so
            // later passes use the k that earlier passes produced.
            k += (Integer.lowestOneBit(tmp) ^ tmp) - (tmp << (k & 0x1f));
        }
        int sum = tmp + u;
        int accu = k + ((sum + k) * 383 ^ (seed ^ r));
        // Precedence: r ^ (rotateLeft(sum, 11) - accu).
        return r ^ Integer.rotateLeft(sum, 11) - accu;
    }

    // Hashes up to 16x16 cells, each row read backwards.
    public long mixGrid(int[][] grid){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867558;
        int mix = bits ^ 0x3b7a4026;
        // At most 16 rows, and 16 columns per row, are read. Null rows are skipped, and ragged
        // rows use their own length.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for(int r = 0; r < rows; r++){
            int[] row = grid[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int i = 0; i < cols; i++){
                // Each row is read from its last kept column back to the first. grid[r] here is
                // the same array as row.
                int v = grid[r][cols - 1 - i];
                // state -= acc - state makes state 2 * state - acc.
                state -= acc - state;
                int s = acc * acc;
                int m = s & 3;
                switch(m){
                    case 0:
                    {
                        state += mix - mix ^ seed * state;
                        break;
                    }
                    case 1:
                    {
                        // Precedence: rotateLeft(acc, state & 0x1f) ^ (acc + v).
                        state = Integer.rotateLeft(acc, state & 0x1f) ^ acc + v;
                        break;
                    }
                    case 2:
                    {
                        acc = state + v + s;
                        break;
                    }
                    default:
                    {
                        state -= Integer.rotateRight(mix, seed & 0x1f) + (state + state);
                        break;
                    }
                }
                // Precedence: acc += (state - seed) ^ (state >>> (state & 0x1f)).
                acc += state - seed ^ state >>> (state & 0x1f);
                // The cell enters here through its lowest set bit; cases 1 and 2 also add it
                // directly.
                int t = mix - ((Integer.lowestOneBit(v) ^ mix) - (state + mix));
                mix = t - (seed ^ t);
            }
        }
        // The high word is (rotateLeft(acc, 24) + mix) ^ state and the low word is acc's unsigned
        // bits. A null or empty grid returns the packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes the reversed string together with a key.
    public int hashStringSeed(String str, int seedIn){
        // seedIn is folded into x up front, while c and d start from a constant and the bit count
        // of x.
        int x = seedIn ^ seed;
        int bits = Integer.bitCount(x);
        int c = 997867238;
        int d = bits ^ 0x3b7a3ee6;
        if(str == null) str = "";
        int len = Math.min(str.length(), 64);
        int i = 0;
        while(i < len){
            char ch = str.charAt(len - 1 - i);
            // Two rounds per character move d and then x. d's update mixes in the c left by the
            // previous character.
            for(int j = 0; j < 2; j++){
                d -= (Integer.lowestOneBit(seed) ^ d) - (d ^ c);
                x ^= d * d + (d + d) * 125;
            }
            // d ^ d cancels, so t = x ^ (d + d).
            int t = x ^ (d ^ d ^ d + d);
            int k = ch & 0x1f;
            // k is the character's low five bits. Here it is an arithmetic shift of t; in case 3
            // it is a rotation of d.
            x = t - (t >> k) + (d ^ ch);
            // Precedence: (((d | seed) ^ (d & 0x2ec)) ^ (d * seed)) - ((ch | d) ^ (d & 0x2d2)).
            c = ((d | seed) ^ d & 0x2ec ^ d * seed) - ((ch | d) ^ d & 0x2d2);
            int sel = x + x & 3;
            switch(sel){
                case 0:
                {
                    // x ^= highestOneBit(c) ^ x sets x to highestOneBit(c).
                    x ^= Integer.highestOneBit(c) ^ x;
                    break;
                }
                case 1:
                {
                    d -= x + c ^ (d ^ seed);
                    break;
                }
                case 2:
                {
                    d -= x;
                    break;
                }
                case 3:
                {
                    c = (Integer.highestOneBit(c) ^ c) - Integer.rotateRight(d, k);
                    break;
                }
                default:
                {
                    c = Integer.lowestOneBit(seed) ^ x ^ (c + x) * 913;
                    break;
                }
            }
            i++;
        }
        // Precedence: (rotateLeft(c, 30) + d) ^ x.
        return Integer.rotateLeft(c, 30) + d ^ x;
    }

    // Mixes a single int with the seed.
    public int mixOne(int input){
        int keyed = seed ^ input;
        int reversed = Integer.reverse(keyed);
        int acc = 997867147;
        int mix = reversed ^ 0x3b7a3e8b;
        // Precedence: mix + ((input | mix) ^ (mix & 0x61)) + (keyed - 1995734294 - seed). input
        // enters both directly and through keyed.
        int step = mix + ((input | mix) ^ mix & 0x61) + (keyed - 1995734294 - seed);
        int result = Integer.rotateRight(997867147, step & 0x1f) + (step >> 11);
        int mask = 3;
        // The loop runs three times. Each pass shifts step left by acc's current low five bits and
        // adds the result to acc.
        do {
            result ^= step - step;
            acc += step << (acc & 0x1f);
        } while(--mask > 0);
        // Precedence: result ^ (rotateLeft(acc, 29) + step).
        return result ^ Integer.rotateLeft(acc, 29) + step;
    }

    // Groups masked values into ten buckets in insertion order.
    public Map<Integer, List<Integer>> bucketByModulo(int[] vals){
        int state = seed;
        int h = Integer.reverseBytes(state);
        int acc = 997867861;
        int mix = h ^ 0x3b7a4155;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap lists bucket keys in the order each bucket first receives a value, not in
        // sorted order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for(int i = 0; i < n; i++){
            int v = vals[i];
            int t;
            // This is a signed comparison of mix ^ state with mix; the first branch also brings
            // the element into state.
            if((mix ^ state) <= mix){
                state = (Integer.reverse(seed) ^ acc) - (acc ^ v);
                t = acc - ((mix + mix) * 345 + (acc + state) * 431);
            } else {
                t = acc ^ (acc >> (v & 0x1f) ^ (mix ^ acc));
            }
            acc = ((t | mix) ^ mix & 0x344) + (t >>> (t & 0x1f));
            int u = state + (acc + acc);
            // Precedence: (u ^ ((u >>> (v & 0x1f)) + acc * v)) + (reverseBytes(mix) ^ acc).
            state = (u ^ (u >>> (v & 0x1f)) + acc * v) + (Integer.reverseBytes(mix) ^ acc);
            // Masking the sign bit keeps the bucket in 0..9. For -7 the masked value 2147483641
            // gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if(list == null){
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ mix, in input order within each bucket.
            list.add(v ^ mix);
        }
        return buckets;
    }

    // Scales each value (up to 32) by a hash-derived factor.
    public double[] scaleDoubles(double[] arr){
        int state = seed;
        int drift = Integer.reverse(state);
        int acc = 997867147;
        int mix = drift ^ 0x3b7a3e8b;
        int resultLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] scaled = new double[resultLen];
        for(int i = 0; i < resultLen; i++){
            // Only the low 32 bits of the double's IEEE bit pattern enter the hash.
            // doubleToLongBits maps every NaN to a single pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int m1 = state ^ (state + state) * 931 + (mix << (seed & 0x1f));
            int m3 = acc + bits;
            mix ^= acc - mix + m3;
            int m7;
            // A signed comparison of the wrapped product m1 * acc with mix picks how m7 is built.
            if(m1 * acc >= mix){
                m7 = m1 ^ (Integer.reverse(bits) ^ m1 ^ mix + m1);
                mix -= m7 - seed;
            } else {
                m7 = m1 + m3;
            }
            for(int r = 0; r < 4; r++){
                // Four rounds, each using the acc from the previous round and an arithmetic shift
                // of mix by m7's low bits.
                acc = (acc ^ (m7 + acc) * 53) * m7 - (mix >> (m7 & 0x1f));
            }
            int m9 = m7 ^ ((m7 | mix) ^ m7 & 0x18c ^ mix * mix);
            int m10 = m9 ^ acc + m9;
            state = m10 + (Integer.rotateRight(acc, acc & 0x1f) ^ (seed + m10) * 883);
            // The factor is (((rotateLeft(acc, 14) - mix) ^ state) & 0x7f) + 1, so 1 to 128,
            // divided by |mix| + 1. For example, 2.0 with masked bits 3 and mix = -1 gives 2.0 * 4
            // / 2 = 4.0. Casting mix to double before Math.abs avoids int overflow at
            // Integer.MIN_VALUE.
            scaled[i] = arr[i] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    // Hashes each element, then insertion-sorts the results.
    public int[] sortInts(int[] arr, boolean asc){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867230;
        int mix = bits ^ 0x3b7a3ede;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] output = new int[n];
        for(int i = 0; i < n; i++){
            int v = arr[i];
            // Signed test on the wrapped difference acc - mix.
            if(acc - mix >= 18){
                mix = mix - (state - seed) - Integer.rotateRight(acc, state & 0x1f);
            } else {
                acc -= ((acc | acc) ^ acc & 0x28c) - (state ^ mix);
            }
            int shift = acc & 0x1f;
            // (mix >>> shift) - rotateRight(mix, shift) is zero when shift is 0; in every case the
            // product acc * mix is subtracted.
            state = state + ((mix >>> shift) - Integer.rotateRight(mix, shift)) - acc * mix;
            mix += v ^ acc ^ (seed + acc) * 573;
            // Precedence: (lowestOneBit(acc) ^ acc) & 3. The XOR clears acc's lowest set bit
            // before the two bits are taken.
            int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
            switch(branch){
                case 0:
                {
                    mix -= (seed + acc) * 635 ^ ((acc | mix) ^ acc & 0x135);
                    break;
                }
                case 1:
                {
                    state = state << (mix & 0x1f) ^ acc * acc;
                    break;
                }
                default:
                {
                    mix *= acc;
                    break;
                }
            }
            // Each output is a hash of this element and all earlier ones, not the element itself.
            // These hashed values are what get sorted.
            output[i] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        // Insertion sort on the hashed values: ascending when asc is true, descending otherwise.
        // Strict comparisons leave equal values where they are.
        for(int i = 1; i < n; i++){
            int pivot = output[i];
            int j = i - 1;
            // Moves earlier values right until pivot's slot is found. For example, ascending [5,
            // 2] moves 5 to index 1 and puts 2 at index 0.
            while(j >= 0 && (asc ? output[j] > pivot : output[j] < pivot)){
                output[j + 1] = output[j];
                j = j - 1;
            }
            output[j + 1] = pivot;
        }
        return output;
    }

    // Hashes the values in order into a 64-bit result.
    public long digestLongs(long[] data){
        int q = seed;
        int r = Integer.bitCount(q);
        int s = 997867833;
        int t = r ^ 0x3b7a4139;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = 0;
        while(idx < len){
            long val = data[idx];
            // Folds the long's high half into its low half, as hashLongs does.
            int x0 = (int)(val ^ val >>> 32);
            // s -= s - x0 + (x0 + s) * 837 leaves s = x0 - (x0 + s) * 837.
            s -= s - x0 + (x0 + s) * 837;
            switch((q ^ q) & 3){
                case 0:
                {
                    t = (q + q) * 723 ^ Integer.rotateRight(q, s & 0x1f);
                    break;
                }
                case 1:
                {
                    q -= q + seed - (Integer.reverse(seed) ^ s);
                    break;
                }
                case 2:
                {
                    q -= (t + t) * 711;
                    break;
                }
                default:
                {
                    s -= q - t;
                    break;
                }
            }
            int sum = q + (t + s);
            q = sum + (sum + s ^ (t ^ t));
            idx++;
        }
        // The high word is rotateLeft(s, 25) ^ q ^ t and the low word is s's unsigned bits.
        return (long) (Integer.rotateLeft(s, 25) ^ q ^ t) << 32 ^ s & 0xffffffffL;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public List<String> splitSpans(String input){
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 997867622;
        int w = y ^ 0x3b7a4066;
        if(input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < len; i++){
            // temp is refilled for each character and folded into z in index order.
            int[] temp = new int[3];
            char ch = input.charAt(len - 1 - i);
            // Precedence: (x + z) ^ (z * seed).
            int mixed = x + z ^ z * seed;
            // The character enters through mixed * ch, so step, and from it x and w, depend on it.
            int step = w + ((mixed + z) * 619 - mixed * ch);
            x = z + step;
            w = step - Integer.rotateLeft(z, seed & 0x1f);
            temp[0] = x >>> (x & 0x1f);
            temp[1] = w >> (ch & 0x1f);
            temp[2] = x - x;
            for(int k = 0; k < 3; k++){
                // Precedence: z -= ((temp[k] + x) * 981) ^ ((w + z) * 967). Each round sees the z
                // produced by the one before.
                z -= (temp[k] + x) * 981 ^ (w + z) * 967;
            }
            int t = 3;
            do {
                // Three rounds on the signed, wrapped value w + w. Below 12, w is remixed with x;
                // otherwise x is reset to z shifted left by seed's low bits.
                if(w + w < 12){
                    w ^= (w + x) * 443;
                } else {
                    x = z << (seed & 0x1f);
                }
            } while(--t > 0);
            cur.append(ch);
            // A boundary falls when bit 2 of ((rotateLeft(z, 13) + w) ^ x) is clear.
            if(((Integer.rotateLeft(z, 13) + w ^ x) & 4) == 0){
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    // Counts trimmed strings tagged with a hash digit.
    public Map<String, Integer> countStrings(String[] arr){
        int s = Integer.reverse(seed);
        int sp = 997867702;
        int d = s ^ 0x3b7a40b6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> db = new LinkedHashMap<>();
        for(int i = 0; i < n; i++){
            String v = arr[i];
            // A null element hashes as 0, and below it becomes the empty string before its suffix.
            int code = (v == null) ? 0 : v.hashCode();
            // Precedence: ((sp | d) ^ (sp & 0x142)) - (sp ^ sp) + rotateRight(sp, sp & 0x1f).
            int t = ((sp | d) ^ sp & 0x142) - (sp ^ sp) + Integer.rotateRight(sp, sp & 0x1f);
            int u = t & 0x1f;
            // Compares t, unsigned-shifted by its own low five bits, with the element's hash as
            // signed ints.
            if(t >>> u <= code){
                int w = sp ^ t * sp - Integer.rotateLeft(t, seed & 0x1f);
                sp = w - (w - seed);
            } else {
                t = Integer.rotateRight(d, u);
            }
            sp += Integer.rotateLeft(d, d & 0x1f);
            d += (t | t) ^ t & 0x27f;
            int cnt = 1;
            int loop = 1;
            while(loop > 0){
                // Precedence: sp += ((sp + code) * 843) ^ (t + sp). The element's hash enters sp
                // here.
                sp += (sp + code) * 843 ^ t + sp;
                t += Integer.rotateRight(sp, d & 0x1f) - ((d | t) ^ d & 0x345);
                loop = loop - 1;
            }
            // The suffix is a value from 0 to 31 in hex, so one or two characters ("0" to "1f").
            // After trimming, " a" and "a" share a key only when their suffixes also match.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(sp, 12) ^ t ^ d) & 0x1f);
            Integer prev = db.get(key);
            if(prev != null){
                cnt = 1 + prev;
            }
            // The first occurrence of a key stores 1 and each repeat adds 1. LinkedHashMap keeps
            // keys in first-seen order.
            db.put(key, cnt);
        }
        return db;
    }

    // Mixes a single int with the seed.
    public int mixScalar(int raw){
        int vv = seed ^ raw;
        // Precedence: rotateRight(bitCount(vv) ^ C, seed & 0x1f) + (seed ^ vv), with C the
        // constant shown.
        int hv = Integer.rotateRight(Integer.bitCount(vv) ^ 0x3b7a3f6c, seed & 0x1f) + (seed ^ vv);
        Integer.reverseBytes(raw);
        Integer.reverse(seed);
        for(int i = 0; i < 4; i++){
            // Four rounds. Each adds hv with its lowest set bit cleared, then subtracts (vv + hv)
            // * 277.
            hv += (Integer.lowestOneBit(hv) ^ hv) - (vv + hv) * 277;
        }
        int mix = vv ^ (0x3b7a3f6c ^ raw);
        int rot = raw & 0x1f;
        // Precedence: C ^ (997867372 >> rot), an arithmetic shift by raw's low five bits.
        int base = 0x3b7a3f6c ^ 997867372 >> rot;
        // Precedence: (base >> rot) ^ rotateLeft(mix, rot) ^ hv.
        int fold = base >> rot ^ Integer.rotateLeft(mix, rot) ^ hv;
        // Precedence: mix ^ (rotateLeft(base, 15) + fold).
        return mix ^ Integer.rotateLeft(base, 15) + fold;
    }

    // Mixes two ints with the seed.
    public int combineInts(int a, int b){
        // a and b first meet as a ^ b, but a is also used alone in the return, so swapping the
        // arguments can change the result.
        int v = b ^ a ^ seed;
        int rb = Integer.reverseBytes(v);
        int x = 997867960;
        int h = rb ^ 0x3b7a41b8;
        Integer.reverseBytes(v);
        for(int i = 0; i < 3; i++){
            // The subtracted amount, seed ^ h ^ ((v | v) ^ (v & 0x348)), is the same each round
            // because seed, h and v are fixed here, so it is removed three times.
            x -= seed ^ h ^ ((v | v) ^ v & 0x348);
        }
        int r = x + (v ^ v);
        // Precedence: r ^ ((r + r) * 455).
        int q = r ^ (r + r) * 455;
        // The value rotated by 6 is q - ((v >>> (h & 0x1f)) - a * q) + (v - h). The result is then
        // (rotated - h) ^ v.
        return Integer.rotateLeft(q - ((v >>> (h & 0x1f)) - a * q) + (v - h), 6) - h ^ v;
    }

    // Splits the input in order into chunks at hash-chosen boundaries.
    public List<String> splitTokens(String input){
        int state = seed;
        // acc starts as a constant XORed with the byte-reversed seed.
        int acc = 0x3b7a40e6 ^ Integer.reverseBytes(state);
        if(input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i=0;i<n;i++){
            int[] tmp = new int[2];
            char ch = input.charAt(i);
            // v = state - seed - (state + acc) * 727 + (state - ch), so the character enters v
            // directly.
            int v = state - seed - (state + acc) * 727 + (state - ch);
            tmp[0] = v >> (v & 0x1f);
            tmp[1] = acc * ch;
            for(int k=0;k<2;k++){
                // Subtracts tmp[0] ^ acc, then tmp[1] ^ acc, where tmp[1] is acc times the
                // character.
                v -= tmp[k] ^ acc;
            }
            state -= state;
            acc += (acc >> (ch & 0x1f)) - v * state;
            buf.append(ch);
            // A boundary needs all three low bits of ((rotateLeft(v, 3) - acc) ^ state) to be
            // clear.
            if(((Integer.rotateLeft(v, 3) - acc ^ state) & 7) == 0){
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0) segs.add(buf.toString());
        return segs;
    }

    // Mixes two ints with the seed.
    public int mixAndFold(int x, int y){
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a);
        int c = 997867829;
        int d = b ^ 0x3b7a4135;
        int loop = 4;
        // Four passes. d absorbs a rotated right by a's own low bits, then a absorbs (d | C) ^ (d
        // & 0x300).
        do {
            d ^= Integer.rotateRight(a, a & 0x1f);
            a ^= (d | 0x3b7a4135) ^ d & 0x300;
        } while(--loop > 0);
        // e = d - (d + d), which is -d in wrapping arithmetic.
        int e = d - (d + d);
        int f;
        // A signed comparison of the wrapped product a * e with a decides whether c is rebuilt and
        // how f is formed.
        if(a * e < a){
            c = 0x3b7a4135 ^ a - e - (a - x);
            f = (Integer.highestOneBit(seed) ^ a) + (Integer.bitCount(e) ^ a);
        } else {
            f = e - (e << (a & 0x1f));
        }
        // c - c is zero, so g = f * x.
        int g = c - c ^ f * x;
        int h = g >>> (x & 0x1f) ^ Integer.rotateLeft(g, c & 0x1f);
        // Precedence: h + (bitCount(a) ^ c ^ ((c | h) ^ (c & 0x330))).
        int j = h + (Integer.bitCount(a) ^ c ^ ((c | h) ^ c & 0x330));
        // Precedence: a ^ (rotateLeft(c, 4) + j).
        return a ^ Integer.rotateLeft(c, 4) + j;
    }

    // Mixes a single int with the seed.
    public int avalanche(int key){
        int m1 = Integer.reverseBytes(seed ^ key) ^ 0x3b7a419f;
        int t0 = (m1 + 997867935) * 785;
        // Since t0 ^ t0 and m1 ^ m1 are zero, t1 = 997867935 - (t0 ^ rotateRight(t0, m1 & 0x1f) ^
        // m1).
        int t1 = 997867935 - ((t0 ^ Integer.rotateRight(t0, m1 & 0x1f) - (t0 ^ t0) ^ m1) + (m1 ^ m1));
        int t3 = (t1 + key) * 753 - (t1 + t1) * 201;
        int t4 = (key + t3) * 741 + (m1 ^ t3);
        int rounds = 1;
        while(rounds > 0){
            // The loop runs once. t3 becomes t3 * (m1 + 1), and t4 becomes t4 * m1 because t3 - t3
            // is zero.
            t3 += t3 * m1;
            t4 = t4 * m1 + (t3 - t3);
            rounds--;
        }
        // Precedence: t4 ^ (rotateLeft(t3, 16) + m1).
        return t4 ^ Integer.rotateLeft(t3, 16) + m1;
    }

    // Maps each element (up to 32) to a mixed value.
    public int[] transformArray(int[] input){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 997867528;
        int mix = reversed ^ 0x3b7a4008;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        for(int idx=0; idx<n; idx++){
            int major = input[idx];
            int t;
            // Signed test of the wrapped product acc * seed against acc.
            if(acc * seed >= acc){
                state += Integer.rotateLeft(state, seed & 0x1f) + ((mix | mix) ^ mix & 0x116);
                t = mix + ((mix >> (mix & 0x1f)) - (Integer.bitCount(mix) ^ mix));
            } else {
                t = mix - ((state ^ mix) + state * acc);
            }
            // u = state - (state ^ major) brings the element into the state.
            int u = state - (state ^ major);
            int w = acc - ((acc + acc) * 263 ^ (u + major) * 453);
            // w - w is zero, so acc = w - (w ^ seed).
            acc = w - (w ^ seed ^ w - w);
            mix = t + ((u >>> (seed & 0x1f)) - major * t);
            // Branches on whether lowestOneBit(u) ^ mix reaches 25, as a signed comparison.
            if((Integer.lowestOneBit(u) ^ mix) >= 25){
                acc -= (u + u) * 49 - (Integer.reverse(mix) ^ mix);
            } else {
                mix += u + u ^ u * acc;
            }
            state = u - (u >> (u & 0x1f));
            // The output combines acc rotated left by 4 with state and mix. state carries into the
            // next element.
            res[idx] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return res;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public String[] splitBlocks(String input){
        int state = seed;
        int a = Integer.reverse(state);
        int acc = 997867719;
        int mix = a ^ 0x3b7a40c7;
        if(input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for(int i = 0; i < len; i++){
            char ch = input.charAt(len - 1 - i);
            // This runs for t = 1 and then t = 0, overwriting acc each time, so acc ends as mix +
            // (state >>> (state & 0x1f)).
            for(int t = 1; t >= 0; t--){
                acc = mix + t + (state >>> (state & 0x1f));
            }
            // Precedence: mix - (rotateLeft(acc, acc & 0x1f) - (acc + ch)) - ((seed | acc) ^ (acc
            // & 0x37e)).
            mix = mix - (Integer.rotateLeft(acc, acc & 0x1f) - (acc + ch)) - ((seed | acc) ^ acc & 0x37e);
            acc ^= state - ch;
            for(int j = 0; j < 4; j++){
                int probe = state + acc;
                // Four rounds. probe stays the same because state and acc do not change in the
                // loop, but each comparison uses the mix from the previous round.
                if(probe * 957 != mix){
                    mix = probe * 463;
                } else {
                    mix = state << (mix & 0x1f) ^ (mix ^ j);
                }
            }
            chunk.append(ch);
            // A boundary needs all three low bits of ((rotateLeft(acc, 14) - mix) ^ state) to be
            // clear.
            if(((Integer.rotateLeft(acc, 14) - mix ^ state) & 7) == 0){
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if(chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    // Mixes a single int with the seed.
    public int reduceInt(int v){
        int keyed = seed ^ v;
        int mix = Integer.reverse(keyed) ^ 0x3b7a4224;
        // acc = 2 * keyed - 997868068 in wrapping arithmetic.
        int acc = keyed - (997868068 - keyed);
        int i = 3;
        do {
            // Precedence: acc ^= (mix + mix) ^ ((mix + v) * 925). There are three rounds, and
            // after each, mix is XORed with its own 4-bit left rotation.
            acc ^= mix + mix ^ (mix + v) * 925;
            mix ^= Integer.rotateLeft(mix, 4);
        } while(--i > 0);
        int scaled = (seed + mix) * 465;
        // Precedence: 997868068 + (rotateRight(acc, v & 0x1f) ^ scaled).
        int res = 997868068 + (Integer.rotateRight(acc, v & 0x1f) ^ scaled);
        Integer.reverseBytes(acc);
        for(int j = 0; j < 4; j++){
            // The assignment does not depend on j, so mix ends as reverseBytes(seed) ^ res.
            mix = Integer.reverseBytes(seed) ^ res;
        }
        // The inner term reduces to res, so the result is (rotateLeft(res, 3) - res) ^ acc.
        return Integer.rotateLeft(res, 3) - (mix - (mix - res - (mix ^ mix))) ^ acc;
    }

    // Produces up to 64 packed 64-bit values.
    public List<Long> generateSequence(int maxIterations){
        int param = seed ^ maxIterations;
        int bits = Integer.bitCount(param);
        int base = 997867704;
        int poly = bits ^ 0x3b7a40b8;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values as in generateLongs. maxIterations also keys param.
        int limit = Math.min(64, Math.max(0, maxIterations));
        for(int i = 0; i < limit; i++){
            // Signed test on poly shifted left by seed's low five bits. Only the else branch
            // changes param.
            if(poly << (seed & 0x1f) <= 18){
                Integer.reverseBytes(seed);
            } else {
                // Precedence: param ^= (param * i) + (base ^ highestOneBit(base)). When i = 0 the
                // product is zero.
                param ^= param * i + (base ^ Integer.highestOneBit(base));
            }
            int t = Integer.bitCount(seed) ^ param;
            // Precedence: t ^ ((t + i) - (t + t) * 263), so the index enters base directly.
            base = t ^ t + i - (t + t) * 263;
            int u = param + (poly ^ param ^ param >> (base & 0x1f));
            param = u - (base * u - poly * poly);
            // The high word is rotateLeft(base, 19) ^ param ^ poly and the low word is base's
            // unsigned bits.
            long pack = (long) (Integer.rotateLeft(base, 19) ^ param ^ poly) << 32 ^ base & 0xffffffffL;
            out.add(pack);
        }
        return out;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public String[] splitRuns(String input){
        int p = seed;
        int q = Integer.reverseBytes(p);
        int r = 997867102;
        int s = q ^ 0x3b7a3e5e;
        if(input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int idx = 0;
        while(idx < len){
            char ch = input.charAt(len - 1 - idx);
            r += r - s + (p ^ seed);
            p += Integer.rotateLeft(r, seed & 0x1f) + s * p;
            int t = 2;
            while(t > 0){
                // Precedence: r = (r + rotateRight(r, r & 0x1f)) ^ (seed + p). This is applied
                // twice.
                r = r + Integer.rotateRight(r, r & 0x1f) ^ seed + p;
                t = t - 1;
            }
            int u = Integer.rotateRight(r, p & 0x1f) + (r - r);
            // u ^ (r ^ u) is r; the amount subtracted is (r | r) ^ (r & 0x24).
            s = (u ^ (r ^ u)) - ((r | r) ^ r & 0x24);
            for(int k = 0; k < 3; k++){
                // Three rounds, each using the s from the round before and an arithmetic shift by
                // seed's low bits.
                s ^= (s ^ r) - (s >> (seed & 0x1f));
            }
            buffer.append(ch);
            // Mask 5 tests bits 0 and 2. A boundary needs both to be clear in ((rotateLeft(r, 18)
            // + s) ^ p).
            if(((Integer.rotateLeft(r, 18) + s ^ p) & 5) == 0){
                segments.add(buffer.toString());
                buffer = new StringBuilder();
            }
            idx++;
        }
        if(buffer.length() > 0) segments.add(buffer.toString());
        return segments.toArray(new String[segments.size()]);
    }

    // Mixes two ints with the seed.
    public int mixTwo(int u, int v){
        // u and v combine as v ^ u ^ seed, but u is also used alone below, so the arguments are
        // not interchangeable.
        int w = v ^ u ^ seed;
        int z = Integer.reverseBytes(w) ^ 0x3b7a3ea2;
        int t0;
        // Signed test on the wrapped value 997867170 - u. For example, u = 0 fails it and u =
        // 997867170 passes.
        if(997867170 - u < 24){
            t0 = 997867170 - ((w | 0x3b7a3ea2) ^ w & 0xc7);
            w += (z ^ u) + (w >>> (u & 0x1f));
        } else {
            // Precedence: C ^ ((z >>> (seed & 0x1f)) + (reverseBytes(w) ^ C)), with C the constant
            // shown.
            t0 = 0x3b7a3ea2 ^ (z >>> (seed & 0x1f)) + (Integer.reverseBytes(w) ^ 0x3b7a3ea2);
        }
        int t5 = t0 + (u * z ^ Integer.rotateRight(t0, t0 & 0x1f));
        // Precedence: ((w | t5) ^ (w & 0x60)) ^ (lowestOneBit(z) ^ w).
        int t1 = (w | t5) ^ w & 0x60 ^ (Integer.lowestOneBit(z) ^ w);
        int t2 = w + (w - seed - (t5 - t5));
        for(int i = 0; i < 3; i++){
            // Over three rounds, t5 is multiplied by seed + 1 each time, and t2 absorbs its own
            // square minus (seed ^ t1).
            t5 += t5 * seed;
            t2 ^= t2 * t2 - (seed ^ t1);
        }
        // Precedence: t2 ^ (rotateLeft(t5, 16) + t1).
        return t2 ^ Integer.rotateLeft(t5, 16) + t1;
    }

    // Hashes up to 16x16 cells, each row read backwards.
    public long hashGrid(int[][] data){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867317;
        int mix = bits ^ 0x3b7a3f35;
        // Same capping, null-row skipping and backward row order as mixGrid.
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for(int r = 0; r < rows; r++){
            int[] row = data[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int i = 0; i < cols; i++){
                int v = data[r][cols - 1 - i];
                int t = state + (Integer.bitCount(acc) ^ state ^ state - mix);
                // acc += t - acc sets acc to t.
                acc += t - acc;
                int t2 = t + (acc + mix) * 801;
                int t4 = mix ^ ((mix | seed) ^ mix & 0x276);
                // The cell enters only here, and only its low five bits count, as the arithmetic
                // shift applied to acc before the comparison with t4.
                if(acc >> (v & 0x1f) > t4){
                    mix = t4 + (t4 + seed - ((t4 | acc) ^ t4 & 0x332));
                    t2 = mix ^ acc;
                } else {
                    mix = (t4 + acc) * 431;
                }
                // Precedence: t2 ^ ((t2 - seed) ^ ((seed + t2) * 343)).
                state = t2 ^ (t2 - seed ^ (seed + t2) * 343);
            }
        }
        // The high word is (rotateLeft(acc, 11) + mix) ^ state and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> prefixMapKeys(Map<String, String> inp, String pre){
        int s1 = seed;
        int s2 = Integer.bitCount(s1);
        int cur = 997867227;
        int alt = s2 ^ 0x3b7a3edb;
        Map<String, String> res = new LinkedHashMap<>();
        if(inp == null) return res;
        if(pre == null) pre = "";
        Iterator<Map.Entry<String, String>> it = inp.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> ent = it.next();
            String key = String.valueOf(ent.getKey());
            int keyHash = key.hashCode();
            // t uses the cur and s1 left by the previous entry.
            int t = cur * s1 - (s1 - alt);
            // Precedence: s1 += (t | keyHash) ^ (t & 0xc7). The key enters here.
            s1 += (t | keyHash) ^ t & 0xc7;
            alt ^= seed * alt;
            cur = (t + s1) * 655 ^ t + t;
            int sel = 3;
            while(sel > 0){
                // Three passes with sel = 3, 2, 1. When cur ^ seed equals sel, alt becomes seed +
                // cur - keyHash; otherwise cur moves by a rotation of s1.
                if((cur ^ seed) == sel){
                    alt -= alt - seed - (cur - keyHash);
                } else {
                    cur += ((seed | cur) ^ cur & 0x30e) - Integer.rotateLeft(s1, cur & 0x1f);
                }
                sel--;
            }
            // The suffix is the lowercase unsigned hex of (rotateLeft(cur, 17) + alt) ^ s1, after
            // pre and the key.
            String keyOut = pre + key + Integer.toHexString(Integer.rotateLeft(cur, 17) + alt ^ s1);
            String valOut = String.valueOf(ent.getValue());
            res.put(keyOut, valOut);
        }
        return res;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> suffixMapKeys(Map<String, String> inp, String suf){
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1);
        int cur = 997867466;
        int alt = s2 ^ 0x3b7a3fca;
        Map<String, String> res = new LinkedHashMap<>();
        if(inp == null) return res;
        // suf goes in front of the key, with the hash hex after it.
        if(suf == null) suf = "";
        Iterator<Map.Entry<String, String>> it = inp.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> ent = it.next();
            String key = String.valueOf(ent.getKey());
            int keyHash = key.hashCode();
            int v;
            // The case is chosen by s1 rotated by seed's low bits; the values 2 and 3 share the
            // default.
            switch(Integer.rotateRight(s1, seed & 0x1f) & 3){
                case 0:
                {
                    v = alt - s1;
                    break;
                }
                case 1:
                {
                    v = s1 + ((s1 >> (alt & 0x1f)) + (cur ^ s1));
                    break;
                }
                default:
                {
                    // Precedence: s1 ^ (cur >>> (keyHash & 0x1f)).
                    v = s1 ^ cur >>> (keyHash & 0x1f);
                    break;
                }
            }
            cur -= Integer.lowestOneBit(seed) ^ cur;
            // This reduces to t = alt ^ (v - cur).
            int t = v ^ (alt ^ v ^ v - cur);
            alt = t - keyHash - (cur - seed);
            s1 = t ^ (alt >>> (seed & 0x1f)) + Integer.rotateRight(t, cur & 0x1f);
            int sel = 0;
            while(sel < 2){
                // Two passes with sel = 0 and 1. Unless alt - cur is exactly 28, alt is remixed
                // with sel, cur and s1.
                if(alt - cur == 28){
                    cur += alt >>> (keyHash & 0x1f);
                } else {
                    alt = (alt + sel) * 639 ^ cur * s1;
                }
                sel++;
            }
            // The suffix is the hex of (rotateLeft(cur, 18) + alt) ^ s1, after suf and the key.
            String keyOut = suf + key + Integer.toHexString(Integer.rotateLeft(cur, 18) + alt ^ s1);
            String valOut = String.valueOf(ent.getValue());
            res.put(keyOut, valOut);
        }
        return res;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> saltMapKeys(Map<String, String> inp, String salt){
        int s1 = seed;
        int s2 = Integer.bitCount(s1);
        int c = 997867421;
        int d = s2 ^ 0x3b7a3f9d;
        Map<String, String> res = new LinkedHashMap<>();
        if(inp == null) return res;
        // The parameter salt hides the field of the same name, so this method uses the argument,
        // not the field.
        if(salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = inp.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            int t = c - (d >> (d & 0x1f));
            int u;
            // Signed test of the wrapped product d * kc against d.
            if(d * kc <= d){
                u = d - (s1 + d);
                // s1 ^= t ^ s1 sets s1 to t.
                s1 ^= t ^ s1;
            } else {
                u = d ^ (Integer.lowestOneBit(t) ^ d ^ t - d);
            }
            // Precedence: t ^ (u - kc).
            int w = t ^ u - kc;
            // d = u + u * u in wrapping arithmetic.
            d = u + u * u;
            c = w + (d - s1 + kc * w);
            // Precedence: s1 += ((d | d) ^ (d & 0x76)) + c.
            s1 += ((d | d) ^ d & 0x76) + c;
            // The suffix is the hex of (rotateLeft(c, 16) + d) ^ s1, after salt and the key.
            String out = salt + k + Integer.toHexString(Integer.rotateLeft(c, 16) + d ^ s1);
            String v = String.valueOf(e.getValue());
            res.put(out, v);
        }
        return res;
    }

    // Returns the last index whose running hash equals key, or -1.
    public int findIndex(int[] arr, int key){
        int keyed = seed ^ key;
        int bits = Integer.bitCount(keyed);
        int acc = 997867556;
        int mix = bits ^ 0x3b7a4024;
        // Only the first 32 values are scanned. A null or empty array, or no match, returns -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while(i < len){
            int val = arr[i];
            for(int r = 0; r < 1; r++){
                acc = acc - ((acc >>> (keyed & 0x1f)) + ((acc | keyed) ^ acc & 0x83)) + (((mix | keyed) ^ mix & 0x44) - (mix - seed));
            }
            int t = keyed + Integer.rotateLeft(mix, mix & 0x1f);
            // shift is the element's low five bits. It drives mix, keyed and the branch below.
            int shift = val & 0x1f;
            mix = acc >> shift;
            keyed = t + (t >>> shift);
            // Precedence: acc -= (val + acc) * 789 - ((acc | acc) ^ (acc & 0x1e3)).
            acc -= (val + acc) * 789 - ((acc | acc) ^ acc & 0x1e3);
            // Precedence: ((mix | keyed) ^ (mix & 0x3d0)) > acc, as a signed comparison.
            if(((mix | keyed) ^ mix & 0x3d0) > acc){
                mix = ((keyed | acc) ^ keyed & 0x320) + (acc >>> shift);
                acc -= (Integer.reverseBytes(seed) ^ acc) - (keyed + mix);
            } else {
                keyed -= Integer.lowestOneBit(acc) ^ keyed;
            }
            // There is no early exit, so the last matching index wins.
            if((Integer.rotateLeft(acc, 11) + mix ^ keyed) == key) idx = i;
            i++;
        }
        return idx;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> tagKeysHex(Map<String, String> inp, String tag){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 997867686;
        int mix = reversed ^ 0x3b7a40a6;
        Map<String, String> res = new LinkedHashMap<>();
        if(inp == null) return res;
        if(tag == null) tag = "";
        Iterator<Map.Entry<String, String>> iter = inp.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String, String> ent = iter.next();
            String key = String.valueOf(ent.getKey());
            int code = key.hashCode();
            // Precedence: mix ^ ((acc - seed) + (acc >>> (code & 0x1f))).
            int x0 = mix ^ acc - seed + (acc >>> (code & 0x1f));
            int x1 = Integer.reverse(state) ^ state;
            acc ^= x1 - (acc + seed) * 545;
            // Precedence: x0 ^ ((code | state) ^ (state & 0x29f)).
            int x3 = x0 ^ ((code | state) ^ state & 0x29f);
            state ^= Integer.rotateLeft(acc, seed & 0x1f);
            for(int loop=0; loop<4; loop++){
                // x3 is fixed inside the loop, so each of the four rounds subtracts the same x3
                // >>> (x3 & 0x1f).
                acc -= x3 >>> (x3 & 0x1f);
            }
            mix = x3 - (state + acc);
            // The suffix is the hex of rotateLeft(acc, 7) ^ state ^ mix, after tag and the key.
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix);
            String outVal = String.valueOf(ent.getValue());
            res.put(outKey, outVal);
        }
        return res;
    }

    // Copies the map, appending a hash suffix to each prefixed key.
    public Map<String, String> keyMapWithFlags(Map<String, String> inp, String tag){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867465;
        int mix = bits ^ 0x3b7a3fc9;
        Map<String, String> res = new LinkedHashMap<>();
        if(inp == null) return res;
        if(tag == null) tag = "";
        Iterator<Map.Entry<String, String>> it = inp.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> ent = it.next();
            String s = String.valueOf(ent.getKey());
            int h = s.hashCode();
            // Precedence: ((mix | h) ^ (mix & 0x32f)) & 3, so the key hash and mix together choose
            // cases 0 to 3.
            switch(((mix | h) ^ mix & 0x32f) & 3){
                case 0:
                {
                    int step = ((acc | acc) ^ acc & 0x1ca) - (acc - mix);
                    mix -= step;
                    break;
                }
                case 1:
                {
                    int step = acc << (state & 0x1f) ^ mix >>> (acc & 0x1f);
                    mix -= step;
                    break;
                }
                case 2:
                {
                    state ^= Integer.reverseBytes(seed) ^ acc;
                    break;
                }
                case 3:
                {
                    acc ^= (acc >> (seed & 0x1f)) - (seed ^ mix);
                    break;
                }
                default:
                {
                    acc += acc + h;
                    break;
                }
            }
            // Precedence: mix -= bitCount(h) ^ acc ^ rotateLeft(acc, acc & 0x1f).
            mix -= Integer.bitCount(h) ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            state ^= (state | state) ^ state & 0x2c;
            acc += (mix | mix) ^ mix & 0x184;
            // The suffix is the hex of rotateLeft(acc, 8) ^ state ^ mix, after tag and the key.
            String sign = tag + s + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix);
            String v = String.valueOf(ent.getValue());
            res.put(sign, v);
        }
        return res;
    }

    // Splits the reversed input into chunks at hash-chosen boundaries.
    public String[] splitWindows(String input){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997867915;
        int mix = bits ^ 0x3b7a418b;
        if(input == null) input = "";
        int l = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while(i < l){
            char ch = input.charAt(l - 1 - i);
            // Precedence: acc -= (state - seed) ^ (mix + seed).
            acc -= state - seed ^ mix + seed;
            for(int k=0;k<3;k++){
                // Three rounds. If acc >> (state & 0x1f) is below 1 (zero or negative), acc
                // absorbs a rotation of mix; otherwise it absorbs acc * acc - (state - acc).
                acc ^= acc >> (state & 0x1f) < 1 ? Integer.rotateLeft(mix, acc & 0x1f) : acc * acc - (state - acc);
            }
            // Precedence: (state | seed) ^ (state & 0x67).
            mix = (state | seed) ^ state & 0x67;
            // The character enters state as seed * mix - (mix - ch).
            state ^= seed * mix - (mix - ch);
            buf.append(ch);
            // A boundary falls when bit 2 of ((rotateLeft(acc, 11) + mix) ^ state) is clear.
            if(((Integer.rotateLeft(acc, 11) + mix ^ state) & 4) == 0){
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if(buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // Counts trimmed strings tagged with a hash digit.
    public Map<String, Integer> countOccurrences(String[] toks){
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3b7a40ea;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> db = new LinkedHashMap<>();
        int i = 0;
        while(i < n){
            String s = toks[i];
            int code;
            // Null tokens hash as 0 and are keyed as the empty string plus the suffix.
            if(s == null) { code = 0; } else { code = s.hashCode(); }
            // Precedence: state ^= (acc - 997867754) ^ (bitCount(seed) ^ C).
            state ^= acc - 997867754 ^ (Integer.bitCount(seed) ^ 0x3b7a40ea);
            int z = acc - (seed * acc - (Integer.bitCount(acc) ^ state));
            int k = 2;
            do {
                // The test is true exactly when seed is negative. The OR with the positive
                // constant can only take its sign bit from seed, and otherwise gives a value at
                // least as large as the constant. Both passes take the same branch.
                if((0x3b7a40ea | seed) < 19) { state += seed ^ z; }
                else { z += Integer.rotateLeft(state, z & 0x1f); }
            } while(--k > 0);
            // The token's hash enters acc here.
            acc = z ^ (0x3b7a40ea ^ code);
            for(int m = 1; m >= 0; m--){
                // For m = 1, reverse(1) is Integer.MIN_VALUE, so the test flips acc's sign bit and
                // holds exactly when acc is non-negative. For m = 0 it compares acc with itself
                // and takes the else branch.
                if((Integer.reverse(m) ^ acc) < acc){
                    acc += Integer.reverse(code) ^ acc;
                } else {
                    acc -= (state + 997867754) * 817 - (acc + 997867754) * 699;
                }
            }
            // The suffix is a value from 0 to 31 in hex, one or two characters.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(997867754, 16) ^ state ^ acc) & 0x1f);
            Integer u = db.get(key);
            // A first sighting stores 1 and each repeat adds 1. Keys keep first-seen order.
            int cnt = (u == null) ? 1 : (u + 1);
            db.put(key, cnt);
            i++;
        }
        return db;
    }

    // Hashes each element, then selection-sorts the results.
    public int[] sortSelect(int[] input, boolean a){
        int state = seed;
        int w = Integer.reverseBytes(state);
        int acc = 997867312;
        int mix = w ^ 0x3b7a3f30;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        for(int i = 0; i < n; i++){
            int x = input[i];
            // Precedence: mix += (mix >> (x & 0x1f)) ^ ((acc + acc) * 907).
            mix += mix >> (x & 0x1f) ^ (acc + acc) * 907;
            int y = (mix << (state & 0x1f)) - (state + state) * 37;
            // Precedence: (((seed + y) * 195) - rotateRight(acc, y & 0x1f)) ^ y.
            int z = (seed + y) * 195 - Integer.rotateRight(acc, y & 0x1f) ^ y;
            int shifted = acc - (acc << (seed & 0x1f));
            acc = shifted - (z + shifted ^ (z ^ seed));
            // Precedence: (z + (acc << (seed & 0x1f))) ^ (x ^ acc ^ (acc + mix)). The element
            // enters state here.
            state = z + (acc << (seed & 0x1f)) ^ (x ^ acc ^ acc + mix);
            res[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        // Selection sort over the hashed values. With a true, each pass moves the largest
        // remaining value to position i, giving descending order; false gives ascending. For
        // example, a = true on [1, 3, 2] gives [3, 2, 1].
        int i = 0;
        while(i < res.length){
            int best = i;
            int j = i + 1;
            while(j < res.length){
                boolean cmp = a ? (res[j] > res[best]) : (res[j] < res[best]);
                if(cmp) best = j;
                j = j + 1;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
            i = i + 1;
        }
        return res;
    }

    // Produces up to 64 packed 64-bit values.
    public List<Long> generateWords(int count){
        int c = seed ^ count;
        int r = 0x3b7a3e72 ^ Integer.reverse(c);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values. count also keys c.
        int limit = Math.min(64, Math.max(0, count));
        for(int i = 0; i < limit; i++){
            // back counts down from limit - 1 to 0 and enters both t and s.
            int back = limit - 1 - i;
            // Precedence: (c >>> (r & 0x1f)) ^ (r - back).
            int t = c >>> (r & 0x1f) ^ r - back;
            r = t << (t & 0x1f);
            int u = t ^ t >> (c & 0x1f);
            for(int k = 0; k < 3; k++){
                // XORing r three times leaves u ^ r.
                u ^= r;
            }
            // r - r is zero, so w = u + rotateLeft(r, seed & 0x1f).
            int w = u + (Integer.rotateLeft(r, seed & 0x1f) ^ r - r);
            // s = 2 * w + back.
            int s = w + (back + w);
            // The high word is (rotateLeft(s, 15) - r) ^ c and the low word is s's unsigned bits.
            long packed = (long) (Integer.rotateLeft(s, 15) - r ^ c) << 32 ^ s & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    // Groups masked values into eleven buckets in insertion order.
    public Map<Integer, List<Integer>> bucketLinked(int[] input){
        int state = seed;
        Integer.bitCount(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // Bucket keys appear in the order each bucket is first used.
        Map<Integer, List<Integer>> db = new LinkedHashMap<>();
        int key = 997867700;
        int i = 0;
        while(i < n){
            int v = input[i];
            // Precedence: (key + state) ^ (reverseBytes(v) ^ key).
            int t = key + state ^ (Integer.reverseBytes(v) ^ key);
            int u = t * state;
            // cur = t - (state + t), which is -state in wrapping arithmetic.
            int cur = t - (state + t);
            key = u - (Integer.reverseBytes(u) ^ cur);
            int moc = 0;
            while(moc < 3){
                // Three passes. A signed comparison of cur rotated by state's low five bits with
                // cur either rebuilds key from seed and state or sets state to -(key +
                // (lowestOneBit(state) ^ cur)).
                if(Integer.rotateRight(cur, state & 0x1f) >= cur){
                    key = (seed + state) * 731 - Integer.rotateRight(state, v & 0x1f);
                } else {
                    state -= state + key + (Integer.lowestOneBit(state) ^ cur);
                }
                moc++;
            }
            // Masking the sign bit before % 11 keeps the bucket in 0..10. For -7 the masked value
            // 2147483641 gives bucket 6.
            int bucket = ((Integer.rotateLeft(key, 3) - cur ^ state) & 0x7fffffff) % 11;
            List<Integer> lst = db.get(bucket);
            if(lst == null){
                lst = new ArrayList<>();
                db.put(bucket, lst);
            }
            // Stores cur ^ v rather than the element itself.
            lst.add(cur ^ v);
            i = i + 1;
        }
        return db;
    }

}
