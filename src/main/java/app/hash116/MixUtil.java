/*
 * Provides seeded, repeatable scrambling routines over string maps, strings, int, byte and double
 * arrays, and single ints. Each method starts from the public field seed and keeps its other
 * working state in locals, so calls do not affect one another and may come in any order; the one
 * extra input is the MixHelper used by mixIntWithHelper. Inputs are normalized first: a null map,
 * string or array counts as empty, strings are cut to 64 characters, arrays to 32 elements, and
 * sequence counts to 0..64. For each element a few int accumulators are stirred with rotates,
 * shifts, xors and multiplies. A final expression over them then gives the output: a hex key
 * suffix, a chunk boundary, a bucket, a byte, a scale factor or a packed long.
 */
package app.hash116;

import app.hash111.MixHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixUtil {

    /**
     * Every method reads this as its starting state, and no method writes to it, so two calls with
     * the same seed and the same arguments give the same result. Changing it changes the output of
     * all methods.
     */
    public int seed = 118618;
    public final long baseKey;

    public MixUtil(){
        this.baseKey = 216430111L;
    }

    /**
     * Copies each entry into a new insertion-ordered map, with key prefix + originalKey +
     * hexSuffix and the value turned into a string. The suffix comes from state carried from entry
     * to entry, so reordering the source map can change every key after the first.
     */
    public Map<String, String> mixKeys(Map<String, String> map, String prefix){
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 216430544;
        int mix = reversed ^ 0xce677d0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, while a null prefix only drops the prefix; the hashing
        // state is set up before either check.
        if(map == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> e : map.entrySet()){
            // String.valueOf turns a null key into "null", so a null key hashes and prints as that
            // four-letter word.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int tmp = acc - (Integer.rotateLeft(acc, mix & 0x1f) ^ (mix + kh) * 183);
            // Java evaluates & before ^, so the last term is (seed | state) ^ (state & 0x31f), not
            // ((seed | state) ^ state) & 0x31f.
            state += (mix >> (kh & 0x1f)) - ((seed | state) ^ state & 0x31f);
            for(int j=0;j<4;j++){
                mix -= mix >> (state & 0x1f);
                tmp >>= seed & 0x1f;
            }
            mix ^= Integer.rotateLeft(mix, seed & 0x1f);
            for(int j=0;j<4;j++){
                if((Integer.highestOneBit(tmp) ^ state) > tmp) state -= mix * tmp - (state ^ kh);
                else tmp = tmp - seed + (tmp ^ state);
            }
            // (state | state) is just state, and state ^ (state & 0x65) clears bits 0x65, so acc
            // becomes state & ~0x65. For example, state 0xff gives acc 0x9a.
            acc = (state | state) ^ state & 0x65;
            // Minus binds tighter than ^, so the suffix is (rotateLeft(acc,17) - mix) ^ state,
            // printed as unsigned hex of 1 to 8 digits; -1 prints as ffffffff and 10 as a.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state);
            // If two entries produce the same final key, put replaces the earlier value and the
            // output map ends up smaller than the input.
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, in reading order. Joining the chunks
     * gives back exactly those characters, and a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 216430717;
        int mix = bits ^ 0xce6787d;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int j=0;j<n;j++){
            char c = s.charAt(j);
            // sel is 0..3; values 2 and 3 both take the last branch.
            int sel = Integer.rotateLeft(mix, c & 0x1f) & 3;
            if(sel == 0){
                state -= ((acc | state) ^ acc & 0x2e3) - ((mix | c) ^ mix & 0x1da);
            }else if(sel == 1){
                acc -= state << (acc & 0x1f);
            }else{
                acc = mix << (seed & 0x1f) ^ state + state;
            }
            int t = acc ^ (acc ^ c) - (mix ^ mix + c) * seed;
            state += state ^ state;
            mix = Integer.rotateRight(t, t & 0x1f) ^ t * t;
            acc = t + ((seed + t) * 861 ^ state + c);
            cur.append(c);
            // Mask 5 tests bits 0 and 2, so a chunk is closed after the current character only
            // when both bits are clear.
            if(((Integer.rotateLeft(acc, 28) - mix ^ state) & 5) == 0){
                chunks.add(cur.toString()); cur.setLength(0);
            }
        }
        // The characters left after the last boundary form the final chunk, so no input character
        // is lost.
        if(cur.length()>0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns min(64, max(0, seed2)) packed longs, so a negative or zero seed2 gives an empty
     * list.
     */
    public List<Long> expandToLongs(int seed2){
        int bits = Integer.bitCount(seed ^ seed2);
        int acc = 216431067;
        int mix = bits ^ 0xce679db;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed2));
        for(int j=0;j<n;j++){
            int rev = n - 1 - j;
            mix >>>= mix & 0x1f;
            for(int k=0;k<3;k++){
                Integer.lowestOneBit(rev);
                // mix -= mix sets mix to zero, so t works out to seed + 0 + 0 on every step, and
                // acc ^= t ^ (t & 0x2d) then flips the bits of seed outside mask 0x2d.
                mix -= mix;
            }
            int t = seed + mix + Integer.rotateRight(mix, mix & 0x1f);
            acc ^= (t | mix) ^ t & 0x2d;
            // The cast happens before the shift, so the high 32 bits hold the mixed int and the
            // low 32 hold acc unsigned. For example, a mixed value of 1 with acc -1 gives
            // 0x00000001FFFFFFFFL.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(acc, 17) ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces the same count rule as expandToLongs: seed2 -5 gives 0 longs, 10 gives 10 and 100
     * gives 64. The start state depends on both seed and seed2.
     */
    public List<Long> generateSequence(int seed2){
        int state = seed ^ seed2;
        int bits = Integer.bitCount(state);
        int acc = 216430987;
        int mix = bits ^ 0xce6798b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed2));
        for(int j=0;j<n;j++){
            acc = acc - (((state | j) ^ state & 0x36a) - (seed + acc) * 277) - ((state | mix) ^ state & 0x347);
            int t = state ^ mix - j;
            mix ^= (acc >> (j & 0x1f)) - (acc ^ acc);
            state = t ^ ((acc + mix) * 897 ^ ((acc | mix) ^ acc & 0x256));
            for(int k=0;k<3;k++){
                acc ^= (seed | acc) ^ acc & 0x3bd;
                mix = (state + mix) * 927 - (mix - state);
            }
            // Packs the output the same way as expandToLongs: (rotateLeft(acc,12) - mix) ^ state
            // in the high word, acc in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to another using only seed, x and fixed constants, with no loop-carried state
     * between calls.
     */
    public int hashInt(int x){
        int v = seed ^ x;
        int w = Integer.bitCount(v) ^ 0xce677b2;
        int z = w ^ v * w;
        for(int i=0;i<3;i++){
            int t = z - 216429954;
            z = t + (216430514 - i - Integer.rotateRight(v, t & 0x1f));
        }
        // Each of the four passes subtracts the same amount, so v drops by 4 * (216430514 >>>
        // (seed & 31)), wrapping mod 2^32.
        for(int i=0;i<4;i++) v -= 216430514 >>> (seed & 0x1f);
        int current = seed;
        int y = z + (((z | x) ^ z & 0x1c6) - (z + current));
        int u = (y + current) * 589 ^ current * v;
        // Parsed as (rotateLeft(u + (x + u - (u - v)), 30) + y) ^ v, because + binds tighter than
        // ^.
        return Integer.rotateLeft(u + (x + u - (u - v)), 30) + y ^ v;
    }

    /**
     * Spreads the first 64 characters over 7 buckets and adds a weight of 1 to 4 per character.
     * The bucket totals therefore sum to between len and 4*len, and an empty string gives seven
     * zeros.
     */
    public int[] bucketCounts(String str){
        int state = seed;
        Integer.reverseBytes(state);
        if(str == null) str = "";
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        int acc = 216430340;
        for(int j=0;j<len;j++){
            // Characters are visited from the end of the 64-character prefix back to its start,
            // and the state carries along in that order.
            char c = str.charAt(len-1-j);
            int v = (acc | state) ^ acc & 0x31d;
            for(int k=1;k>=0;k--){
                v = v + ((state ^ c) - (v - state)) - (Integer.rotateRight(acc, seed & 0x1f) ^ state + k);
            }
            int sel = ((v | state) ^ v & 0x3e2) & 3;
            int t;
            if(sel != 0){
                // sel 1 subtracts state & ~0x3c1 (the same (x|x)^x&m pattern), while sel 2 and 3
                // subtract acc shifted by state.
                t = acc - (sel != 1 ? acc << (state & 0x1f) : (state | state) ^ state & 0x3c1);
            }else{
                t = acc ^ c * acc + (acc << (v & 0x1f));
            }
            acc = t ^ (t * state ^ (v & 0x123 ^ (v | t)));
            int h = state >> (acc & 0x1f) ^ (acc ^ state);
            // Masking off the sign bit keeps the index in 0..6. For example, a mixed value of -1
            // becomes 0x7fffffff, and 2147483647 % 7 = 1. The weight (h & 3) + 1 is in 1..4.
            buckets[((Integer.rotateLeft(acc, 31) ^ state ^ h) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds keys the same way as mixKeys (prefix, String.valueOf key, hex suffix, stringified
     * value, insertion order) but with different mixing. Colliding keys also overwrite earlier
     * entries here.
     */
    public Map<String, String> mixKeysVariant(Map<String, String> map, String prefix){
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xce679a1;
        Map<String, String> out = new LinkedHashMap<>();
        if(map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for(Map.Entry<String,String> e : map.entrySet()){
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();
            int current = seed;
            int t = mix - 216431009 * current;
            int u = t + (t * 216431009 - (state + t)) - ((0xce679a1 | kh) ^ 0x121)
                    ^ ((state | current) ^ state & 0x15f ^ (216431009 + kh) * 517);
            mix = u ^ (u ^ state ^ ((0xce679a1 | state) ^ 0xa0));
            // mix - (mix - mix) is just mix. Which branch runs depends on the running state, so
            // one entry changes either mix or state for the next entry.
            if(state - current >= mix){
                mix = mix - (mix - mix) + ((kh ^ 0xce679a1) + (216431009 + state));
            }else{
                state = mix ^ current;
            }
            // The suffix is (rotateLeft(216430990 ... constant, 23) + mix) ^ state, printed as
            // unsigned hex without padding.
            String finalKey = pfx + kk + Integer.toHexString(Integer.rotateLeft(216431009, 23) + mix ^ state);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts derived keys over the first 32 array slots. Each key is the trimmed element plus one
     * hex digit from the running state, and the map keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 216431081;
        int mix = bits ^ 0xce679e9;
        // A null array counts as length 0, and slots past index 31 are ignored.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            // A null element hashes as 0 and later becomes the empty key, but it still advances
            // the state like any other slot.
            int h = s == null ? 0 : s.hashCode();
            if(acc - mix <= 22) state = state - mix - ((state | acc) ^ acc & 0x61);
            else acc -= Integer.highestOneBit(acc) ^ state ^ (seed + mix) * 67;
            acc = (acc + mix ^ mix >>> (mix & 0x1f)) - (h + state) * 541;
            state ^= seed ^ mix;
            mix += acc + mix;
            String key = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 5 bits, so it prints as "0".."f" or "10".."1f". " a " and "a" merge
            // only when their running suffixes match.
            String nk = key + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer cur = map.get(nk);
            // A new key starts at 1, and a repeated derived key adds one to its count.
            map.put(nk, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    /**
     * Returns min(32, length) ints derived from the input, sorted ascending or descending; a null
     * array gives an empty array.
     */
    public int[] sortIntArray(int[] in, boolean descending){
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xce6786f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for(int i=0;i<n;i++){
            int x = in[i];
            for(int j=0;j<2;j++){
                // Only x & 0x1f is read from each input value, here and in the shift on the next
                // assignment to state, so inputs that agree in their low 5 bits act the same.
                if((state ^ acc) < acc) state ^= ((seed | state) ^ state & 0xc2) - (state >>> (x & 0x1f));
                else acc ^= (seed + acc) * 285;
            }
            int t = state ^ state + 216430703;
            for(int j=0;j<3;j++){
                t = 136069153;
                acc -= (136069153 + acc) * 627;
            }
            acc += (t ^ acc) - 432861406;
            state = t - (acc >>> (x & 0x1f));
            // The stored value is mixed from state and acc rather than copied from the input.
            arr[i] = Integer.rotateLeft(216430703, 1) ^ state ^ acc;
        }
        // selection sort, largest first when descending
        for(int i=0;i<n;i++){
            int m = i;
            for(int j=i+1;j<n;j++){
                if(descending ? arr[j] > arr[m] : arr[j] < arr[m]) m = j;
            }
            // When m equals i, the swap leaves the array unchanged. With n at most 32 the
            // quadratic scan stays small.
            int tmp = arr[i]; arr[i]=arr[m]; arr[m]=tmp;
        }
        return arr;
    }

    /**
     * Returns a string of min(64, length) characters; null or empty input gives "".
     */
    public String scrambleString(String s){
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 216430998;
        int mix = reversed ^ 0xce67996;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<len;i++){
            s.charAt(i);
            mix -= acc << (mix & 0x1f) ^ state >> (seed & 0x1f);
            int t = state + (((state | state) ^ state & 0x15b) + ((mix | acc) ^ mix & 0x1b6));
            int u = t ^ t * t;
            for(int k=2;k>=0;k--){
                u += acc + acc - Integer.rotateRight(acc, acc & 0x1f);
                mix += u * k ^ acc - seed;
            }
            state = u + ((u | acc) ^ u & 0x3ba);
            acc = (acc ^ Integer.lowestOneBit(mix)) + (acc + acc) * 965;
            // (x & 0x3f) + 32 lies in 32..95, so each output character is printable ASCII from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the 64-character prefix from its last character to its first and emits one character
     * per step.
     */
    public String scrambleStringReverse(String s){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 216430357;
        int mix = bits ^ 0xce67715;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<len;i++){
            char ch = s.charAt(len-1-i);
            int current = seed;
            int t = acc ^ acc - current - acc * mix;
            int d = t - (t + state) * 213;
            int sel = mix - mix & 3;
            if(sel == 0) state -= (mix + mix) * 295;
            else if(sel == 1) mix += d - current - ((state | ch) ^ state & 0x2ff);
            else state ^= mix - state;
            int e = (state >>> (mix & 0x1f)) + mix * state;
            mix = e >> (e & 0x1f) ^ e;
            if(current * mix < ch){
                state ^= (d | mix) ^ d & 0x387;
                acc = d ^ (d << (ch & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            }else{
                acc = d - (mix + d) * 535;
            }
            // As in scrambleString, each output character is in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(32, length) bytes and uses key ^ seed as the starting key, so the same data with
     * two different keys usually gives different bytes.
     */
    public byte[] transformBytes(byte[] data, int key){
        int k = key ^ seed;
        int kk = Integer.reverseBytes(k);
        int a = 216430703;
        int b = kk ^ 0xce6786f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte bb = data[i];
            b ^= (a + a) * 339;
            int c = a - (seed * b + (b + b) * 335);
            for(int j=0;j<4;j++){
                if((Integer.lowestOneBit(seed) ^ b) != b) c ^= c << (bb & 0x1f);
                else b += c ^ k;
            }
            a = c - (Integer.reverse(b) ^ c);
            k += b + k;
            int s = k | b;
            // branch is masked to 0..3, so only the first four cases can be selected.
            int branch = (k & 0x35c ^ s) & 3;
            if(branch == 0) k ^= bb + b;
            else if(branch == 1) a += b & 0x256 ^ s;
            else if(branch == 2) a ^= (b ^ k) - (b - k);
            else if(branch == 3) k -= (b >>> (a & 0x1f)) - (a - bb);
            else a -= ((k | a) ^ k & 0x38f) + (b ^ b);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 12) ^ k ^ b);
        }
        return out;
    }

    /**
     * Same key format as mixKeys: prefix + String.valueOf key + hex suffix, insertion order, and a
     * later equal key replaces an earlier one.
     */
    public Map<String, String> mixKeysWithHash(Map<String, String> map, String prefix){
        int a = seed;
        int c = Integer.bitCount(a);
        int d = 216430181;
        int b = c ^ 0xce67665;
        Map<String, String> out = new LinkedHashMap<>();
        if(map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for(Map.Entry<String,String> e : map.entrySet()){
            int[] shifts = new int[2];
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();
            int rotated = Integer.rotateRight(a, b & 0x1f);
            int hashShift = kh & 0x1f;
            int x = d + (rotated - Integer.rotateRight(a, hashShift));
            shifts[0] = x ^ b;
            shifts[1] = b >>> hashShift;
            for(int j=0;j<2;j++) b -= x >>> (shifts[j] & 0x1f);
            // b ^= b sets b to zero. With b zero, y = x ^ (x - 0) = 0 and d becomes kh ^ seed,
            // because a never leaves seed.
            b ^= b;
            int y = x ^ (x ^ b) - Integer.rotateLeft(b, b & 0x1f);
            int current = seed;
            d = y + ((kh ^ y) + (y << (a & 0x1f))) ^ current ^ Integer.rotateRight(b, current & 0x1f);
            // With b = 0 and a = seed, the suffix is rotateLeft(kh ^ seed, 24) ^ seed, so it
            // depends on the key's hash and the seed.
            String nk = pfx + kk + Integer.toHexString(Integer.rotateLeft(d, 24) + b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns prefix sums: out[i] is the sum of the packed per-element values for indices 0..i,
     * with long overflow wrapping.
     */
    public long[] cumulativeLongs(int[] arr){
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 216430619;
        int b = reversed ^ 0xce6781b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int x = arr[i];
            int current = seed;
            int t = c + (b * a ^ c * current);
            int s = t + (((t | current) ^ t & 0x185) + Integer.rotateRight(t, b & 0x1f));
            a += seed * a ^ s * s;
            for(int j=2;j>0;j--){
                if(Integer.rotateRight(a, j & 0x1f) < j) b = Integer.rotateLeft(a, x & 0x1f);
                else b += Integer.rotateLeft(s, seed & 0x1f);
            }
            c = s + (Integer.rotateRight(b, x & 0x1f) + (a & 0x2e9 ^ (a | x)));
            for(int k=0;k<2;k++) b = b + (c + b) - (a - c - (c >> (seed & 0x1f)));
            b -= Integer.bitCount(x) ^ b;
            // Each step contributes ((rotateLeft(c,16) + b) ^ a) in the high word XORed with c
            // unsigned in the low word, and that value is added to the running acc.
            acc += (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into tokens. Both the token order and
     * the characters inside each token are therefore reversed. For example, "abc" could give
     * ["cb", "a"].
     */
    public String[] splitTokens(String s){
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 216430322;
        int b = bits ^ 0xce676f2;
        if(s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char ch = s.charAt(len-1-i);
            int d = b ^ a - c;
            for(int j=2;j>=0;j--){
                if(d - c > j) d ^= c + ch;
                else a -= a ^ d;
            }
            int y = c + (seed * c + ((c | d) ^ c & 0x27b));
            b = d + ((y + y) * 445 ^ (Integer.bitCount(ch) ^ d));
            for(int j=0;j<2;j++){
                int doubled = b + b;
                if(doubled * 647 != a) Integer.rotateLeft(b, ch & 0x1f);
                else a ^= doubled * 411;
            }
            int x = (a + a) * 113;
            c = x + ((x | ch) ^ x & 0x204);
            cur.append(ch);
            // The split test looks only at bit 1 of ((rotateLeft(c,12) - b) ^ a).
            if((2 & (Integer.rotateLeft(c, 12) - b ^ a)) == 0){
                tokens.add(cur.toString()); cur.setLength(0);
            }
        }
        if(cur.length()>0) tokens.add(cur.toString());
        int sz = tokens.size();
        String[] arr = new String[sz];
        // Copies the list into an array of exactly the token count, which is 0 for empty input.
        for(int i=0;i<sz;i++) arr[i] = tokens.get(i);
        return arr;
    }

    /**
     * Mixes x after first passing it through MixHelper.spread, so the result depends on that
     * helper as well as on seed and x.
     */
    public int mixIntWithHelper(int x){
        MixHelper helper = new MixHelper();
        int v = helper.spread(x);
        int w = seed ^ v;
        int a = Integer.reverse(w);
        int st = 216430819;
        int u = 216430819 - ((a ^ 0xce678e3) + (w - w));
        int y = (u + v) * 505 + (w + seed) * 323;
        int z = Integer.reverseBytes(y) ^ 0xce678e3;
        // z is cut to 0..3; 0 and 1 have their own branch, and 2 and 3 share the last one.
        z = z & 0x03;
        if(z == 0) st = 0xce678e3 ^ Integer.rotateLeft(u, seed & 0x1f) - (Integer.reverseBytes(u) ^ y);
        else if(z == 1) y ^= (v | y) ^ y & 0x1bf;
        else st = 216430819 - (0xce678e3 ^ u);
        int mix = st * u ^ st;
        int acc = (u << (y & 0x1f)) - (mix + mix) * 125 ^ y;
        for(int i=0;i<3;i++){
            // mix ^= mix ^ u sets mix to u, and u -= u ^ u subtracts zero. After the loop mix
            // equals u, so the result is rotateLeft(u,18) ^ acc ^ u.
            mix ^= mix ^ u;
            u -= u ^ u;
        }
        return Integer.rotateLeft(mix, 18) ^ acc ^ u;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals tx, or -1 if
     * none does or the array is null or empty.
     */
    public int findHashIndex(int[] arr, int tx){
        int v = seed ^ tx;
        int bits = Integer.bitCount(v);
        int y = 216430506;
        int x = bits ^ 0xce677aa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i=0;i<n;i++){
            int a = arr[i];
            Integer.rotateLeft(x, a & 0x1f);
            for(int j=0;j<3;j++) y += seed;
            v += ((x | v) ^ x & 0x13d) - ((a | v) ^ v & 0x3cf);
            int b = x + ((x | x) ^ x & 0x4a);
            int c = b - b * b;
            x = c - (c + c);
            // A later match overwrites found, so the scan never stops early and the highest
            // matching index wins.
            if((Integer.rotateLeft(y, 6) + x ^ v) == tx) found = i;
        }
        return found;
    }

    /**
     * Like findHashIndex, it returns the highest index i < 32 whose derived value equals tx,
     * otherwise -1.
     */
    public int findLastHashIndex(int[] arr, int tx){
        int a = seed ^ tx;
        Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int c = 216430777;
        int found = -1;
        for(int i=0;i<n;i++){
            int x = arr[i];
            a += Integer.rotateRight(a, c & 0x1f);
            int current = seed;
            int d = (c << (a & 0x1f)) + a * current;
            int b = (d | x) ^ d & 0x21e;
            int sel = ((d | a) ^ d & 0x3c0) & 3;
            if(sel == 0) b = (Integer.highestOneBit(a) ^ d) + current * a;
            else if(sel == 1) a ^= ((b | d) ^ b & 0x303) + (a ^ d);
            else if(sel == 2) d ^= b << (d & 0x1f) ^ (d + a) * 659;
            else d -= current * d ^ a + b;
            Integer.reverseBytes(d);
            for(int j=0;j<4;j++) b += Integer.rotateLeft(a, b & 0x1f);
            c = (x | b) ^ b & 0x260 ^ (a ^ x) ^ b;
            // Parsed as a ^ (rotateLeft(c, 28) + d), since + binds tighter than ^.
            if((a ^ Integer.rotateLeft(c, 28) + d) == tx) found = i;
        }
        return found;
    }

    /**
     * Returns wrapping prefix sums of packed longs, one per element up to 32.
     */
    public long[] runningTotals(int[] arr){
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 216430642;
        int b = bits ^ 0xce67832;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for(int i=0;i<n;i++){
            int x = arr[i];
            a >>= b & 0x1f;
            for(int j=0;j<4;j++){
                c -= b >>> (a & 0x1f);
                a += c * c;
            }
            int t = (a + x) * 851;
            b = t ^ Integer.rotateLeft(t, c & 0x1f) + ((x | c) ^ c & 0x37e);
            int shifted = a << (a & 0x1f);
            int sel = shifted & 3;
            if(sel == 0) b ^= (b + b) * 937 ^ ((c | a) ^ c & 0x76);
            else if(sel == 1) c += b ^ b;
            else if(sel == 2) a ^= seed + a;
            else c = shifted - (b ^ a);
            // Adds ((rotateLeft(c,12) - b) ^ a) << 32 XORed with c unsigned to the running total.
            total += (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed values for steps 0..i. For example, out[0] ^ out[1] gives
     * back step 1's value alone.
     */
    public long[] accumulateXor(int[] arr){
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 216430612;
        int d = reversed ^ 0xce67814;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for(int i=0;i<n;i++){
            int x = arr[i];
            int y = d ^ a - c - (seed ^ c);
            a += c;
            for(int j=0;j<4;j++){
                y -= c ^ c;
                a += Integer.rotateLeft(a, seed & 0x1f) - (c + c);
            }
            for(int j=0;j<3;j++){
                if(Integer.rotateLeft(a, c & 0x1f) >= 13) y ^= Integer.rotateRight(y, y & 0x1f) ^ y + y;
                else c ^= (Integer.lowestOneBit(y) ^ y) - (seed ^ c);
            }
            int t = c >>> (y & 0x1f);
            int u = t + (t ^ c ^ (a ^ a));
            d = u - ((u << (c & 0x1f)) - (c + c));
            // XOR is used instead of addition, so the running total never overflows.
            total ^= (long) (Integer.rotateLeft(c, 15) - d ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int through seed, a byte-reversed copy and a 3-way choice, with no loops.
     */
    public int mixSingle(int z){
        int y = seed ^ z;
        int x = 0xce67909 ^ Integer.reverseBytes(y);
        int s = ((seed | y) ^ y & 0x256) + (x - y) ^ 0xce005cd;
        int v = x + z;
        int mix;
        // sel is (v * 637) & 3; values 2 and 3 both take the last branch.
        int sel = v * 637 & 3;
        if(sel == 0) { mix = y - (z + y - (Integer.highestOneBit(x) ^ x)); }
        else if(sel == 1) { mix = y ^ v * 217 + (s + x); }
        else { mix = v * 653 ^ s * s ^ y; }
        // Parsed as mix ^ (rotateLeft(mix ^ x, 27) - x).
        return mix ^ Integer.rotateLeft(mix ^ x, 27) - x;
    }

    /**
     * Subtracts each packed value from a running total that starts at 0, so out[i] is the wrapping
     * negation of the sum over 0..i.
     */
    public long[] negativeRunningTotals(int[] arr){
        int y = seed;
        int reversed = Integer.reverse(y);
        int z = 216431024;
        int x = reversed ^ 0xce679b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for(int i=0;i<n;i++){
            int a = arr[i];
            int shift = a & 0x1f;
            int k = z - (y + x + Integer.rotateLeft(y, shift));
            if(k - y != y){
                y = (k >>> (k & 0x1f)) + (seed + k);
                x += Integer.lowestOneBit(a) ^ y;
            }else{
                k = Integer.bitCount(seed) ^ x;
            }
            int t = k - Integer.rotateRight(k, shift);
            z = t ^ (x + y) * 319 - (t - x);
            // The high word is rotateLeft(z,5) ^ y ^ x and the low word is z unsigned; the pair is
            // subtracted, not added.
            total -= (long) (Integer.rotateLeft(z, 5) ^ y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 and divides by |u| + 1, so the
     * result's magnitude is at most 128 times the input's. Zero stays zero with its sign, and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] arr){
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 216430571;
        int u = reversed ^ 0xce677eb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Casting the 64-bit pattern to int keeps only its low 32 bits, so values that differ
            // only in the high word mix the same way.
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int sel = s << (t & 0x1f) & 3;
            if(sel == 0) u = u ^ t ^ s >>> (seed & 0x1f);
            else if(sel == 1) u += s + u;
            else if(sel == 2) s = (t | u) ^ t & 0xdd;
            else if(sel == 3) u ^= t * s;
            int j = s - u;
            int current = seed;
            u = (j + current) * 47;
            t = current + j ^ (j + bits) * 427 ^ j;
            s ^= (t >> (bits & 0x1f)) - t * u;
            // u is cast to double before Math.abs, so u = Integer.MIN_VALUE gives 2147483649.0 as
            // the divisor, not a negative one.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 10) + u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into consecutive pieces whose
     * concatenation equals that prefix; empty input gives an empty list.
     */
    public List<String> splitByParity(String s){
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 216430328;
        int b = bits ^ 0xce676f8;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            int e = Integer.bitCount(seed) ^ c;
            int current = seed;
            c ^= e - (b + current) * 927;
            int f;
            if(((b | b) ^ b & 0x27c) >= a){
                f = a - (b - b - (Integer.highestOneBit(current) ^ a));
                c += Integer.lowestOneBit(ch) ^ f;
            }else{
                f = Integer.rotateLeft(c, current & 0x1f);
            }
            int g = f ^ (b ^ f) - (Integer.highestOneBit(f) ^ b);
            b ^= ((b | g) ^ b & 0xa3) + ((seed | g) ^ g & 0x3cb);
            int h = g + (g - b + ((b | b) ^ b & 0x2e9));
            for(int k=4;k>0;k--){
                if((c ^ c) != h) b ^= b - b;
                else h += c * k ^ (b + b) * 105;
            }
            a = h + (seed + b ^ b - c);
            cur.append(ch);
            // A piece ends after the current character when bit 0 of the mixed value is clear.
            if(((Integer.rotateLeft(c, 6) ^ a ^ b) & 1) == 0){ out.add(cur.toString()); cur.setLength(0); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Like scaleDoubles: the multiplier is ((rotateLeft(c,5) - b) ^ a & 0x7f) + 1 in 1..128, and
     * the divisor is |b| + 1 with b widened to double first.
     */
    public double[] scaleDoublesAlt(double[] arr){
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 216431000;
        int b = reversed ^ 0xce67998;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int shift = b & 0x1f;
            int e = (a >> shift) - Integer.rotateLeft(c, shift);
            c += c * e;
            int f = (b ^ bits) & 3;
            if(f == 0) b += e >>> shift;
            else if(f == 1) e = b - e ^ b << (c & 0x1f);
            else if(f == 2) e = e << (seed & 0x1f) ^ c - b;
            else if(f == 3) b -= Integer.reverseBytes(c) ^ b;
            else c ^= (e | c) ^ e & 0x21e;
            a = e + (Integer.rotateLeft(c, bits & 0x1f) ^ (seed + e) * 319);
            b -= a * b ^ (Integer.reverse(c) ^ b);
            if(c * c == bits){
                c -= c ^ b;
                b += (b | a) ^ b & 0x282 ^ ((c | b) ^ c & 0x1c5);
            }else{
                a ^= c - c + (a + c) * 959;
            }
            // The chosen factor depends on the running state, so equal inputs at different
            // positions are usually scaled differently.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 5) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order; a piece closes when bits 0 and 2 of the
     * mixed value are both clear.
     */
    public List<String> splitByThreshold(String s){
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xce67969;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            int d = a ^ b - ch + ((b | b) ^ b & 0x32f);
            int e = d - Integer.rotateRight(d, seed & 0x1f);
            int sel = (0xce67969 ^ e) & 3;
            if(sel == 0) b = 216430953 - e;
            else if(sel == 1) b = e - seed + (b + ch) * 901;
            else b -= Integer.lowestOneBit(e) ^ b ^ (b + 216430953) * 975;
            int[] shifts = new int[3];
            int current = seed;
            a = e + ((e << (current & 0x1f)) + (b >>> (current & 0x1f))) ^ (Integer.reverse(216430953) ^ b);
            int latest = seed;
            shifts[0] = (b + latest) * 897;
            shifts[1] = b - latest;
            shifts[2] = a >>> (latest & 0x1f);
            for(int j=0;j<3;j++){
                a += 216430953 >>> (shifts[j] & 0x1f) ^ (Integer.reverse(216430953) ^ 0xce67969);
            }
            cur.append(ch);
            // (rotateLeft(216430953, 27) - b) ^ a, masked with 5, decides the cut.
            if(((Integer.rotateLeft(216430953, 27) - b ^ a) & 5) == 0){ out.add(cur.toString()); cur.setLength(0); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(32, length) bytes, each the low 8 bits of (rotateLeft(m1,10) + m2) ^ k, starting
     * from key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key){
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int m1 = 216430133;
        int m2 = reversed ^ 0xce67635;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            int t = m2 + (k * m1 ^ (m1 + m1) * 43);
            m2 = t + (t >>> (k & 0x1f));
            for(int j=0;j<2;j++){
                if(((m2 | k) ^ m2 & 0x2f1) >= 8){
                    int sum = m1 + k;
                    k ^= sum * 571 + sum * 371;
                }else{
                    k = Integer.highestOneBit(m1) ^ m2 ^ (m2 + m2) * 615;
                }
            }
            int current = seed;
            m1 ^= Integer.lowestOneBit(current) ^ k ^ m1 - current;
            k += k + m1 + (k + k) * 463;
            // Each output byte depends on the input byte only through the running state, which
            // carries the effect forward to later bytes.
            out[i] = (byte) (Integer.rotateLeft(m1, 10) + m2 ^ k);
        }
        return out;
    }

    /**
     * Like splitTokens, it reads the 64-character prefix backwards, so pieces and their characters
     * come out reversed.
     */
    public List<String> splitOnMask(String s){
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 216430343;
        int c = reversed ^ 0xce67707;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            for(int j=0;j<3;j++){
                int current = seed;
                a -= ((b | current) ^ b & 0x10c) - (current ^ c);
            }
            int d = b + (a - b);
            b = d & 0x2b2 ^ (d | d);
            c += a + c;
            int shift = c & 0x1f;
            int mix = 3 & Integer.rotateRight(b, shift);
            if(mix == 0) b += Integer.rotateLeft(b, a & 0x1f);
            else if(mix == 1) c = (b + ch) * 21 - ((seed | a) ^ a & 0x193);
            else if(mix == 2) b ^= (c | b) ^ c & 0x1e4 ^ c - ch;
            else c -= b * c + Integer.rotateRight(c, shift);
            cur.append(ch);
            // Bit 1 of ((rotateLeft(b,20) - c) ^ a) decides whether the piece closes.
            if(((Integer.rotateLeft(b, 20) - c ^ a) & 2) == 0){ out.add(cur.toString()); cur.setLength(0); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0..14, keyed in first-seen order; only buckets that
     * receive an element appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr){
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 216430229;
        int b = reversed ^ 0xce67695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int d = arr[i];
            int sel = c - seed & 3;
            if(sel == 0){
                a ^= (Integer.highestOneBit(b) ^ c) + (Integer.highestOneBit(seed) ^ b);
            } else if(sel == 1){
                c -= (Integer.reverse(c) ^ c) - (b ^ b);
            } else if(sel == 2){
                c = c + b ^ c << (a & 0x1f);
            } else if(sel == 3){
                c -= (c ^ c) + Integer.rotateLeft(c, a & 0x1f);
            } else {
                a = (a & 0x2e ^ (a | c)) + (c - d);
            }
            int current = seed;
            int t = (c ^ (c + current) * 795 + (b + current)) - (current * b + a * b);
            Integer.reverse(b);
            for(int j=0;j<2;j++) b += (a | a) ^ a & 0x1fe;
            c = t - ((a | d) ^ a & 0xa9);
            int latest = seed;
            b ^= c >> (latest & 0x1f);
            a -= Integer.rotateLeft(b, latest & 0x1f) ^ (Integer.bitCount(c) ^ a);
            // Clearing the sign bit before % 15 keeps the bucket non-negative. For example, -1
            // gives 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(c, 27) ^ a ^ b) & 0x7fffffff) % 15;
            List<Integer> lst = map.get(bucket);
            if(lst == null){ lst = new ArrayList<>(); map.put(bucket, lst); }
            // The list stores d ^ b rather than d, so recovering an input needs the b from that
            // same step.
            lst.add(d ^ b);
        }
        return map;
    }

    /**
     * Returns min(32, length) bytes mixed from key ^ seed; y is 0..3, and its last branch covers
     * 3.
     */
    public byte[] mixBytesAlt(byte[] data, int key){
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int x = 216430144;
        int v = reversed ^ 0xce67640;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = data[i];
            int y = Integer.rotateLeft(v, seed & 0x1f) & 3;
            if(y == 0) v = (b + x) * 845 - (m ^ x);
            else if(y == 1) v -= Integer.lowestOneBit(seed) ^ m;
            else if(y == 2) x += v + v ^ ((m | m) ^ m & 0xce);
            else x -= (x | m) ^ x & 0xe6 ^ m * v;
            v += m ^ v;
            // The loop body runs exactly once.
            for(int k=0;k<1;k++){
                if(v + m >= 2) x -= Integer.rotateLeft(v, v & 0x1f);
                else m += Integer.rotateLeft(v, v & 0x1f);
            }
            m += v << (seed & 0x1f);
            x ^= v * v;
            out[i] = (byte) (Integer.rotateLeft(x, 21) + v ^ m);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, s)) packed longs; e counts down from n-1 to 0 and sets a shift inside
     * each step.
     */
    public List<Long> generateLongsAlt(int s){
        int m = seed ^ s;
        int a = Integer.bitCount(m);
        int c = 216430926;
        int b = a ^ 0xce6794e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, s));
        for(int i=0;i<n;i++){
            int e = n-1-i;
            m += m ^ m;
            int d = b + (c + m);
            for(int j=0;j<4;j++){
                if(c - m >= 4) c ^= Integer.rotateRight(c, d & 0x1f);
                else d += d + d;
            }
            for(int j=0;j<3;j++) d += Integer.rotateLeft(c, d & 0x1f) - ((d | d) ^ d & 0xc0);
            int f = d + (d >> (e & 0x1f));
            c ^= (f | f) ^ f & 0x181;
            b = f + (m + c);
            // The high word is (rotateLeft(c,22) + b) ^ m and the low word is c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 22) + b ^ m) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints with seed. Swapping p and q keeps m's start value but changes shift, so
     * the result is usually different.
     */
    public int mixPair(int p, int q){
        int m = q ^ p ^ seed;
        int reversed = Integer.reverseBytes(m);
        int t = 216430990;
        int s = reversed ^ 0xce6798e;
        int shift = p & 0x1f;
        // Parsed as (s >> shift) & 3, giving 0..3 with 3 handled by the last branch.
        int sel = s >> shift & 3;
        if(sel == 0) s -= Integer.rotateRight(s, shift) ^ Integer.rotateLeft(m, shift);
        else if(sel == 1) m += Integer.reverseBytes(p) ^ s ^ 216430990 >> shift;
        else if(sel == 2) s += p * 216430990 ^ ((seed | 0xce6798e) ^ 0x100);
        else m -= s - s;
        Integer.rotateLeft(s, seed & 0x1f);
        int u = m + 216430990 + (216430990 >>> (seed & 0x1f)) - Integer.rotateRight(m, 14);
        // rotateLeft(u, 0) is u itself, so the first branch needs u == 19; otherwise m is reset to
        // (216430990 - seed) ^ 0x19ccf31c.
        if(Integer.rotateLeft(u, 0) == 19) t = 216430990 + 216430990 * m;
        else m = 216430990 - seed ^ 0x19ccf31c;
        // Parsed as u ^ (m ^ rotateLeft(t - rotateLeft(m, shift), 14)).
        return u ^ (m ^ Integer.rotateLeft(t - Integer.rotateLeft(m, shift), 14));
    }
}
