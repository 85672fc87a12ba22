/*
 * Deterministic scrambling routines keyed by the instance's seed, each turning a capped input into
 * a derived value. Inputs are cut to 32 array elements, 64 characters or a 16 by 16 grid, and null
 * inputs are treated as empty. Each method then steps its own local integer state once per
 * element, mixing in the seed and fixed constants. Outputs include 32-bit and 64-bit digests,
 * scrambled int arrays, rescaled doubles, strings split at state-chosen points, hex-suffixed
 * counts, sorted derived values and match positions. The methods share no state except reading
 * seed, so calls can come in any order and repeat with equal results. transformValue first passes
 * its input through HashMixer2.mixInt.
 */
package app.hash69;

import app.hash6.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
    /**
     * The key that every method reads. Nothing in the class writes it after construction, but it
     * is public and non-final, so an outside write changes every later result. Many methods use
     * seed & 31 as a shift or rotate distance. For the default 615838 that is 30, because 615838 =
     * 19244 * 32 + 30.
     */
    public int seed;
    public final long mixConstant;

    /**
     * Fixes the seed to one constant, so two instances built here give identical output for
     * identical input until someone writes seed.
     */
    public HashMixer6(){
        this.seed = 615838;
        this.mixConstant = 344681130L;
    }

    public int[] mixInts(int[] data){
        int swapped = Integer.reverseBytes(this.seed);
        int acc = 344681217;
        int mix = swapped ^ 0x148B6B01;
        // A null array gives a zero-length result, and a 50-element array gives 32 outputs.
        // Elements past index 31 are never read.
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];
        for(int i = 0; i < size; i++){
            int n = data[i];
            int base = this.seed + acc;
            Integer.reverseBytes(mix);
            // Three accumulation rounds per element, each rotating acc by seed & 31, which is 30
            // for the default seed. acc and mix carry over to the next element, so each output
            // depends on the position of its slot.
            for(int k = 0; k < 3; k++){
                acc += base + mix - Integer.rotateRight(acc, this.seed & 31);
            }
            mix = (mix - (acc >> (this.seed & 31))) ^ (base ^ acc);
            int t = base ^ (mix >>> (acc & 31));
            // The comparison is signed, so any rotation that comes out negative takes the first
            // branch. That branch folds t back into mix and t, while the other shifts t into acc.
            if(Integer.rotateRight(acc, t & 31) < 17){
                mix -= t - acc;
                t += mix - this.seed;
            } else {
                acc -= t << (mix & 31);
            }
            // Each output slot is the current t combined with acc rotated by 16 and added to mix,
            // taken after this element's updates.
            out[i] = t ^ (Integer.rotateLeft(acc, 16) + mix);
        }
        return out;
    }

    public long hashLongs(long[] data){
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 344681615;
        int mix = swapped ^ 0x148B6C8F;
        // Null gives zero iterations, so the result then comes only from the starting acc, state
        // and mix.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for(int i = 0; i < limit; i++){
            int[] parts = new int[3];
            long n = data[i];
            acc ^= mix * this.seed + (state + mix) * 807;
            // Folds the 64-bit element to 32 bits by XORing its high half into its low half (n ^ n
            // >>> 32), so both halves affect state.
            state -= (int)(n ^ (n >>> 32)) + mix - (state + acc) * 403;
            parts[0] = mix >>> (this.seed & 31);
            parts[1] = (mix | acc) ^ (mix & 0x1E5);
            parts[2] = state * state;
            for(int k = 0; k < 3; k++){
                acc = parts[k] + state;
            }
            mix -= Integer.reverse(this.seed) ^ state;
        }
        // Packs two 32-bit words into the 64-bit result. Sign extension from the int cast is
        // pushed out by the shift of 32.
        long hi = (long)(Integer.rotateLeft(acc, 20) ^ state ^ mix);
        // Masking with 0xFFFFFFFFL zero-extends acc. Without it a negative acc such as -1 would
        // become -1L and, after the XOR, invert every bit of the high word.
        long lo = acc & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    public String encodeText(String text){
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 344681267;
        int mix = bits ^ 0x148B6B33;
        // Null becomes the empty string, which gives an empty result. Only the first 64 characters
        // are encoded, so the output length is min(length, 64).
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++){
            char c = t.charAt(i);
            int base = state - (acc << (mix & 31));
            int k = base & 31;
            int h = acc + ((acc >>> k) - (mix >> k));
            for(int q = 0; q < 2; q++){
                // Two passes per character. When base squared equals h, mix is reseeded from h;
                // otherwise h is stirred with a byte-reversed base and a rotated mix.
                if((base * base) == h){
                    mix = Integer.rotateLeft(h, h & 31) - (base - base);
                } else {
                    h -= (Integer.reverseBytes(base) ^ base) - Integer.rotateRight(mix, k);
                }
            }
            int j = base ^ (((h + h) * 663) ^ (h ^ base));
            // The current character enters state here. Because state carries over, every later
            // output character depends on all earlier ones.
            state = j + (j + h + (mix + c));
            // The unsigned shift keeps the left side non-negative, so it is compared against the
            // character's code point as a plain magnitude. A smaller value reseeds mix and acc
            // from the character.
            if((state >>> (mix & 31)) < c){
                mix += Integer.rotateRight(state, this.seed & 31);
                acc = mix + c;
            } else {
                acc = h - ((mix ^ this.seed) + this.seed * state);
            }
            // The character's bit-reversed code is folded into mix as well, giving it a second
            // path into the next character's state.
            mix ^= (Integer.reverse(c) ^ acc) + (acc + mix) * 747;
            // printable character in the range 32..95
            int code = (((Integer.rotateLeft(acc, 9) - mix) ^ state) & 63) + 32;
            // Each emitted char maps one to one onto an input position, from ' ' when the masked
            // value is 0 up to '_' when it is 63.
            sb.append((char)code);
        }
        return sb.toString();
    }

    /**
     * Splits the text into runs whose boundaries come from the evolving hash state rather than
     * from the text's own content.
     */
    public List<String> splitSegments(String text){
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 344681944;
        int mix = swapped ^ 0x148B6DD8;
        String t = text == null ? "" : text;
        // Null becomes "", which gives an empty list. Only the first 64 characters are considered.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for(int i = 0; i < n; i++){
            // The text is read from its last considered character to its first. Segments therefore
            // hold reversed text: "abc" with no boundary yields ["cba"]. The segments joined
            // together always equal the first n characters reversed.
            char ch = t.charAt(n - 1 - i);
            int c = mix ^ (state ^ state);
            int d = state + (acc - this.seed);
            acc = c ^ d;
            // The low two bits of the byte-reversed character XOR acc choose one of three updates.
            // Selector values 2 and 3 both take the last branch.
            int sel = (Integer.reverseBytes(ch) ^ acc) & 3;
            if(sel == 0){
                acc ^= d * ch + (d + d);
            } else if(sel == 1){
                acc += acc - d + ((d | acc) ^ (d & 0x1A9));
            } else {
                c -= Integer.lowestOneBit(this.seed) ^ d;
            }
            mix = c - (c >> (d & 31));
            state = d + (d * mix - mix * acc);
            seg.append(ch);
            // A boundary falls after the current character when the low three bits of the final
            // mix are all zero. The segment therefore ends with that character, and a new one
            // starts.
            if((((Integer.rotateLeft(acc, 19) + mix) ^ state) & 7) == 0){
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        // Keeps a trailing partial segment, so no character is lost. An empty input adds nothing
        // here and returns an empty list.
        if(seg.length() > 0) out.add(seg.toString());
        return out;
    }

    /**
     * Counts input strings under keys made of the trimmed string plus a small hex tag taken from
     * the hash state. The LinkedHashMap keeps keys in the order they are first produced.
     */
    public Map<String, Integer> countStrings(String[] arr){
        int reversed = Integer.reverse(this.seed);
        int acc = 344681292;
        int mix = reversed ^ 0x148B6B4C;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for(int i = 0; i < len; i++){
            String s = arr[i];
            // A null entry contributes hash 0 and, in the key below, an empty base string, so
            // nulls are counted rather than rejected.
            int hash = s == null ? 0 : s.hashCode();
            int rr = ((acc | this.seed) ^ (acc & 0x117)) + Integer.rotateLeft(mix, this.seed & 31);
            int base = this.seed + acc;
            for(int j = 0; j < 4; j++){
                // A signed comparison of the rotated acc with the pass number 0 to 3. A negative
                // rotation therefore always picks the XOR branch.
                if(Integer.rotateRight(acc, acc & 31) < j){
                    acc ^= rr - hash + (base ^ hash);
                } else {
                    acc += base * rr - (acc - base);
                }
            }
            mix = rr + rr;
            acc ^= (rr + mix) * 307 - ((mix | rr) ^ (mix & 0xC2));
            for(int x = 0; x < 3; x++){
                rr = ((acc ^ acc) + (rr ^ Integer.reverse(rr))) >> (acc & 31);
            }
            String key0 = s == null ? "" : s.trim();
            // The tag is a 0..31 value in lowercase hex, one or two digits; 26 becomes "1a", for
            // example. The tag depends on state carried from earlier entries, so the same string
            // at different positions can be counted under different keys.
            String key = key0 + Integer.toHexString(((Integer.rotateLeft(acc, 30) + mix) ^ rr) & 31);
            Integer cur = out.get(key);
            // The first occurrence of a key stores 1 and each repeat adds 1, so all counts are at
            // least 1 and sum to the number of entries read.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public int hashStringWithSeed(String s, int salt){
        // The caller's salt is XORed into the seed, so equal strings with different salts hash
        // differently. value stays fixed for the whole loop.
        int value = salt ^ this.seed;
        // A population count lies in 0..32, so b starts as the constant with only its low six bits
        // possibly changed.
        int bits = Integer.bitCount(value);
        int c = 344681416;
        int b = bits ^ 0x148B6BC8;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for(int i = 0; i < limit; i++){
            // Characters are consumed from the last of the first 64 back to the first. An empty or
            // null string skips the loop and returns a value built from the salt and the starting
            // constants alone.
            char ch = text.charAt(limit - 1 - i);
            int d = (b & 0x175) ^ (b | ch) ^ (Integer.highestOneBit(this.seed) ^ value);
            int e = this.seed;
            int h = d + c * e;
            int p = c ^ (h - (e + c));
            int q = value | p;
            b = (h ^ ((value + value) * 211 + (p + ch)) ^ (q ^ (value & 0x90) ^ ((value & 0x2B5) ^ q)))
                    + (Integer.lowestOneBit(ch) ^ p);
            c = p ^ (this.seed * b);
        }
        // Final mix: c rotated left 23, minus b, then XORed with the salted value.
        return (Integer.rotateLeft(c, 23) - b) ^ value;
    }

    /**
     * Sorts transformed input values into up to six buckets keyed 0..5. The map lists buckets in
     * the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints){
        int state = this.seed;
        Integer.bitCount(state);
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int c = 344681459;
        for(int i = 0; i < len; i++){
            int n = ints[i];
            int diff = c - n;
            // The selector is two bits, 0..3, taken from c shifted by state. Values 2 and 3 share
            // the last branch.
            int e = (c >>> (state & 31)) & 3;
            int f;
            if(e == 0){
                f = state ^ (state ^ c);
            } else if(e == 1){
                f = state + (c + n) * 497;
            } else {
                f = state - (c - this.seed + (Integer.lowestOneBit(n) ^ c));
            }
            f += diff >>> (this.seed & 31);
            int q = c ^ ((c >>> (diff & 31)) ^ (c ^ c));
            c = q ^ (diff + q);
            state = f ^ ((c << (c & 31)) + Integer.rotateLeft(c, 0));
            // Clearing the sign bit before % 6 keeps the bucket in 0..5. Java's remainder takes
            // the dividend's sign, so -7 % 6 would be -1 and miss every bucket.
            int bucket = (((Integer.rotateLeft(c, 24) + diff) ^ state) & Integer.MAX_VALUE) % 6;
            List<Integer> list = map.get(bucket);
            // Each bucket's list is created on its first use, so empty buckets never appear as
            // keys.
            if(list == null){
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is n ^ diff, where diff = c - n uses c from before this step. The
            // original element is not stored.
            list.add(n ^ diff);
        }
        return map;
    }

    public double[] scaleDoubles(double[] vals){
        // Scales each double by a factor drawn from hash state that is updated with the value's
        // bit pattern.
        int swapped = Integer.reverseBytes(this.seed);
        int b = 344681644;
        int a = swapped ^ 0x148B6CAC;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for(int i = 0; i < len; i++){
            double v = vals[i];
            // Casting the 64-bit pattern to int keeps its low 32 bits, which for many round
            // doubles such as 2.0 are all zero.
            int bits = (int)Double.doubleToLongBits(v);
            int t = (b + bits) * 335;
            for(int k = 0; k < 2; k++){
                // A signed comparison decides, on each of two passes, whether t grows or a is
                // replaced.
                if((b ^ k) < a){
                    t += (a << (b & 31)) - ((a | b) ^ (a & 0x70));
                } else {
                    a = (Integer.bitCount(a) ^ t) - b * b;
                }
            }
            b ^= (a << (a & 31)) ^ ((b | bits) ^ (b & 0xCC));
            a += bits ^ b;
            for(int r = 0; r < 3; r++){
                if(((t | b) ^ (t & 0x266)) == 7){
                    a += b + b;
                } else {
                    int sq = t * t;
                    a ^= sq ^ sq;
                }
            }
            int r3 = (Integer.rotateLeft(b, 11) + a) ^ t;
            // The factor is 1..128 and the divisor is at least 1, so the sign of v is kept, zero
            // stays zero and NaN stays NaN. For example v = 2.0, r3 & 127 = 3 and a = -4 gives 2 *
            // 4 / 5 = 1.6. Casting a to double before Math.abs avoids the int case, where the
            // absolute value of Integer.MIN_VALUE stays negative.
            double scaled = v * (1.0 + ((double)(r3 & 127))) / (1.0 + Math.abs((double)a));
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Builds one derived int per input position, then returns them sorted. dir true gives
     * descending order, false ascending.
     */
    public int[] sortInts(int[] data, boolean dir){
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 344681819;
        int mix = swapped ^ 0x148B6D5B;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for(int i = 0; i < len; i++){
            int n = data[i];
            // acc is rebuilt from state and its own prior value through fixed masks, before state
            // takes in the current element.
            acc = ((state | state) ^ (state & 0x1D8)) + ((acc | state) ^ (state & 0x3DC));
            int c = mix + (mix - state);
            state += Integer.rotateRight(state, c & 31) + (state + n) * 641;
            // The equality branch runs only when c - n lands exactly on the new state. Otherwise
            // state is XORed with c - seed.
            if((c - n) == state){
                int u = ((acc + c) * 805) ^ acc;
                acc = u ^ ((this.seed + u) * 157);
            } else {
                state ^= c - this.seed;
            }
            mix = c + ((c >>> (n & 31)) ^ ((state + state) * 29));
            // Three passes each subtract a seed-dependent product from mix, before mix enters the
            // output.
            for(int k = 0; k < 3; k++){
                mix -= ((this.seed + mix) * 25) ^ (mix ^ mix);
            }
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // selection sort, descending when dir is set
        int i2 = 0;
        // Each pass scans the unsorted suffix for its extreme and swaps it into position i2. That
        // is at most 32 * 31 / 2 = 496 comparisons. A swap with itself when best == i2 leaves the
        // array unchanged.
        while(i2 < out.length){
            int best = i2;
            for(int j = i2 + 1; j < out.length; j++){
                boolean pick;
                if(dir){
                    // The comparisons are strict, so among equal values the earliest one found
                    // stays chosen. A tie therefore never causes a swap.
                    pick = out[j] > out[best];
                } else {
                    pick = out[j] < out[best];
                }
                if(pick) best = j;
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
            i2++;
        }
        return out;
    }

    /**
     * Splits the text, read backwards, at points chosen by hash state. The pieces joined together
     * equal the first 64 or fewer characters reversed.
     */
    public List<String> partitionString(String s){
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 344681675;
        int mix = bits ^ 0x148B6CCB;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < limit; i++){
            char ch = text.charAt(limit - 1 - i);
            int c = acc ^ ((mix ^ mix) - (state - state));
            int k = c & 31;
            // The selector is the low two bits of state rotated by c & 31. Values 2 and 3 both
            // rebuild mix from the character.
            int sel = Integer.rotateLeft(state, k) & 3;
            if(sel == 0){
                c += mix - state;
            } else if(sel == 1){
                state ^= mix * c;
            } else {
                mix = (c << (ch & 31)) - Integer.rotateLeft(mix, k);
            }
            mix = mix * state - (c << (this.seed & 31));
            acc = c ^ ((c + state) - Integer.rotateRight(mix, mix & 31));
            // The character's low five bits set the rotation of state, which is how the text feeds
            // into the split points.
            state += Integer.rotateRight(state, ch & 31) + (Integer.reverse(state) ^ acc);
            buf.append(ch);
            // The mask 6 tests bits 1 and 2. A piece ends after the current character only when
            // both are clear.
            if(((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0){
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Appends whatever follows the last split point. A null or empty string yields an empty
        // list.
        if(buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    public int[] rotateInts(int[] data){
        int state = this.seed;
        // Derives one int per input slot from two state words; the result has the same capped
        // length as the input.
        int a = 0x148B6E5D ^ Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for(int i = 0; i < len; i++){
            int n = data[i];
            int m1 = (a | a) ^ (a & 0x2A0);
            // Signed overflow decides this test. For a = 1, 2 >= 1 is true; for a = -1, -2 >= -1
            // is false. For a above Integer.MAX_VALUE / 2, a + a wraps negative and the test
            // fails.
            if(a + a >= a){
                state = (state ^ m1) - state * state;
            } else {
                a = (Integer.reverseBytes(m1) ^ state) - (state << (a & 31));
            }
            int b1 = m1 ^ (Integer.lowestOneBit(a) ^ a) ^ (a * a + (state + a));
            // a is replaced by state shifted left by the old a's low five bits, which can zero
            // most of its low bits.
            a = state << (a & 31);
            out[i] = (Integer.rotateLeft(b1, 14) + a) ^ state;
        }
        return out;
    }

    /**
     * One-shot mix of a single int with the seed, with no loop. The same s always gives the same
     * result for a given seed.
     */
    public int mixValue(int s) {
        int a = this.seed ^ s;
        int b = Integer.reverseBytes(a) ^ 0x148B6E74;
        // k, the low five bits of seed ^ s, sets both rotations below, so inputs that differ only
        // in those bits take different rotation paths.
        int k = a & 31;
        int c = b ^ (Integer.rotateRight(b, k) ^ (b - 344682100));
        int r = Integer.rotateRight(344682100, k);
        c = a - ((r + c) * 597 - ((c | r) ^ (r & 0x27D)));
        c = (Integer.bitCount(s) ^ c) - (c ^ Integer.lowestOneBit(c));
        // The result combines three parts: the input plus the rotated constant times 311, then r
        // rotated by 2, then the mixed c.
        int result = (s + r) * 311;
        result ^= Integer.rotateLeft(r, 2);
        result ^= c;
        return result;
    }

    /**
     * Tallies up to 64 characters into six weighted buckets. Each character adds between 1 and 4
     * to exactly one bucket, so for "ab" the counts sum to between 2 and 8. Empty or null input
     * returns six zeros.
     */
    public int[] bucketCounts(String s){
        int state = this.seed;
        Integer.reverseBytes(state);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[6];
        int acc = 344681762;
        for(int i = 0; i < n; i++){
            char c = t.charAt(i);
            int d = (acc + this.seed) * 835;
            state ^= (state + acc) * 505;
            // The two-bit selector takes its value from acc and the character through a fixed
            // mask, so it is always 0..3.
            int g = ((acc | c) ^ (acc & 0xE0)) & 3;
            if(g == 0){
                d += (Integer.reverse(this.seed) ^ d) + acc * acc;
            } else if(g == 1){
                state -= acc >> (d & 31);
            } else if(g == 2){
                acc ^= acc - c;
            } else if(g == 3){
                acc ^= Integer.reverseBytes(state) ^ state ^ (state * d);
            } else {
                state ^= Integer.highestOneBit(c) ^ acc;
            }
            acc = acc ^ (((state + c) * 383) ^ Integer.rotateLeft(d, d & 31)) ^ (state - this.seed);
            // Only when the rotated d equals state exactly are state and acc reset from acc and
            // the character. Otherwise d absorbs acc.
            if(Integer.rotateRight(d, acc & 31) == state){
                state += (acc & 0x1C3) ^ (acc | acc);
                acc = state ^ c;
            } else {
                d += (acc ^ d) + (acc - acc);
            }
            // The sign bit is cleared before % 6 so the index stays in 0..5 and never goes
            // negative.
            int bucket = (((Integer.rotateLeft(acc, 14) + d) ^ state) & Integer.MAX_VALUE) % 6;
            // The weight is d's low two bits plus one, 1..4, so a bucket's count is not the number
            // of characters that landed in it.
            out[bucket] += (d & 3) + 1;
        }
        return out;
    }

    public int transformValue(int n){
        // A fresh HashMixer2 is created on each call, and its mixInt result seeds every later
        // step.
        int mixed = new HashMixer2().mixInt(n);
        int b = this.seed ^ mixed;
        int c = (Integer.bitCount(b) ^ 0x148B6C92) - Integer.rotateRight(344681618, 18);
        int d = 344681618 + mixed - 344681618 * b;
        // Two passes with step 2 and then 1. Each either shifts d into b when c squared equals the
        // step, or resets c from b times the step.
        for(int step = 2; step > 0; step--){
            if(c * c == step){
                b += d << (mixed & 31);
            } else {
                c = b * step + (b ^ b);
            }
        }
        int e = mixed + c;
        // The low two bits of e ^ seed pick one of four final adjustments, to e, c or d.
        int sel = (e ^ this.seed) & 3;
        if(sel == 0){
            e -= d ^ e;
        } else if(sel == 1){
            c ^= this.seed ^ d;
        } else if(sel == 2){
            e ^= (d << (this.seed & 31)) ^ Integer.rotateRight(e, e & 31);
        } else if(sel == 3){
            e -= c << (d & 31);
        } else {
            d ^= Integer.rotateRight(d, d & 31) - (Integer.lowestOneBit(e) ^ d);
        }
        // Final value: e XOR d rotated left 30 XOR c.
        return e ^ Integer.rotateLeft(d, 30) ^ c;
    }

    /**
     * Splits the text, read backwards, into chunks at state-chosen points and returns them as an
     * array.
     */
    public String[] chunkString(String s){
        int state = this.seed;
        Integer.bitCount(state);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int a = 344681221;
        for(int i = 0; i < n; i++){
            // Characters come from the end of the first 64 toward the start, so the chunks joined
            // together equal that prefix reversed.
            char c = t.charAt(n - 1 - i);
            int d = this.seed ^ a;
            int e = a + (((state + c) * 595) ^ ((a + a) * 135));
            a = e - (Integer.reverseBytes(d) ^ e);
            state = d + d;
            // Compares the doubled d plus seed against d. When they differ, a is remixed with the
            // character; otherwise state is rebuilt from a and d.
            if((state + this.seed) != d){
                a = (a - (((a | c) ^ (a & 0x1AC)) - (d >>> (c & 31)))) ^ Integer.rotateRight(d, this.seed & 31);
            } else {
                state = (a - d) ^ Integer.rotateLeft(d, this.seed & 31);
            }
            int mm = d ^ (((state | state) ^ (state & 0x96)) - (a + a));
            buf.append(c);
            // A chunk closes after the current character when bit 1 of the final mix is clear.
            if((((Integer.rotateLeft(a, 26) + mm) ^ state) & 2) == 0){
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0) chunks.add(buf.toString());
        // Leftover characters form the last chunk. toArray with an empty array returns a correctly
        // sized String[].
        return chunks.toArray(new String[0]);
    }

    public double[] remapDoubles(double[] arr){
        int a = this.seed;
        int b = Integer.reverse(a);
        int acc = 344682030;
        int c = b ^ 0x148B6E2E;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for(int i = 0; i < len; i++){
            double v = arr[i];
            // Only the low 32 bits of each double's bit pattern reach the state, so values that
            // differ only in their high bits give equal d.
            int d = (int)Double.doubleToLongBits(v);
            int k = d & 31;
            int g = (acc >>> (this.seed & 31)) - (a << k);
            // A signed overflow test: g * a wraps, and the comparison with g picks whether a and c
            // are rebuilt from the seed or a is reduced by g ^ c.
            if((g * a) < g){
                c = a * this.seed;
                a = c << (c & 31);
            } else {
                a -= (g ^ c) - (a - a);
            }
            int j = g ^ (g >>> (a & 31));
            int h = j + (this.seed + j + Integer.rotateRight(j, k));
            acc = h ^ (((c + h) * 71) ^ (Integer.lowestOneBit(h) ^ c));
            // The low two bits of acc rotated by d & 31 pick the update. Values 2 and 3 both take
            // the last branch, which multiplies c by d.
            int sel = Integer.rotateLeft(acc, k) & 3;
            if(sel == 0){
                acc += (c | a) ^ (c & 0x315) ^ (acc ^ acc);
            } else if(sel == 1){
                int w = Integer.reverse(acc) ^ a;
                acc += Integer.bitCount(d) ^ c ^ w;
            } else {
                c -= d * c;
            }
            // As in scaleDoubles, the factor is 1..128 and the divisor 1 + |c| is at least 1, so
            // v's sign, zero and NaN pass through. For example v = 3.0, mask 0 and c = 2 gives
            // 1.0.
            int mask = (Integer.rotateLeft(acc, 1) ^ a ^ c) & 127;
            double factor = 1.0 + mask;
            double num = v * factor;
            double den = 1.0 + Math.abs((double)c);
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Splits the text in forward order at state-chosen boundaries. The spans joined together equal
     * the first 64 or fewer characters.
     */
    public List<String> splitBoundaries(String s){
        int state = this.seed;
        int x = Integer.reverse(state);
        int acc = 344681968;
        int y = x ^ 0x148B6DF0;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> spans = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < limit; i++){
            char ch = text.charAt(i);
            int w = state ^ (Integer.reverseBytes(this.seed) ^ y);
            int h = acc + (w * acc - ((w | y) ^ (w & 0x318)));
            // Two passes cross-mix y and h with the current character, which is how the text
            // enters the state.
            for(int p = 0; p < 2; p++){
                y ^= h - ch - (w ^ h);
                h ^= (y >> (this.seed & 31)) + w * h;
            }
            acc = h + (y - this.seed);
            if((w ^ w) < 1){
                acc -= w * w;
            } else {
                y ^= w >> (acc & 31);
            }
            // An unsigned shift by acc & 31. If that distance is 0, acc is copied unchanged and
            // state can be negative.
            state = acc >>> (acc & 31);
            int twice = acc + acc;
            y += twice - twice * 511;
            buf.append(ch);
            // A span ends after the current character when the low three bits of the final mix are
            // zero.
            if((((Integer.rotateLeft(acc, 30) + y) ^ state) & 7) == 0){
                spans.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0) spans.add(buf.toString());
        return spans;
    }

    public long combineRows(int[][] m){
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 344682064;
        int d = bits ^ 0x148B6E50;
        // At most 16 rows and 16 columns per row are read, in row-major order. A null row counts
        // as empty, and rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int r = 0; r < rows; r++){
            int[] row = m[r] == null ? new int[0] : m[r];
            int cols = Math.min(row.length, 16);
            for(int col = 0; col < cols; col++){
                int v = row[col];
                int si = 0;
                // Two rounds rotate c and d into each other before the cell value is mixed in.
                while(si < 2){
                    d = Integer.rotateLeft(c, d & 31);
                    c += Integer.rotateRight(c, d & 31);
                    si++;
                }
                d += Integer.rotateRight(a, this.seed & 31) - Integer.rotateRight(c, a & 31);
                a += c + v + (c ^ d);
                int t = 0;
                // Four rounds fold the cell value v into c and d, so each cell affects every later
                // step.
                while(t < 4){
                    c ^= c * v - (d + v) * 49;
                    d += c ^ d;
                    t++;
                }
                c ^= v;
            }
        }
        // Packs hi and the zero-extended c into 64 bits. The mask keeps a negative c from flipping
        // the high word.
        long hi = (long)((Integer.rotateLeft(c, 16) - d) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    public long hashRows(int[][] m){
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 344682074;
        int b = bits ^ 0x148B6E5A;
        // Walks the same capped, row-major grid as combineRows, advancing a, b and c once per
        // cell.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int r = 0; r < rows; r++){
            int[] row = m[r] == null ? new int[0] : m[r];
            int cols = Math.min(row.length, 16);
            for(int col = 0; col < cols; col++){
                int v = row[col];
                c -= c << (this.seed & 31);
                a += this.seed ^ c ^ (a * b);
                b ^= b + a;
                int k = 0;
                while(k < 2){
                    // On the first pass c * 0 is 0, so a -= b runs only when a is 0 at that
                    // moment; on the second pass the test is c == a.
                    if((c * k) == a){
                        a -= b;
                    } else {
                        b -= a * b;
                    }
                    k++;
                }
            }
        }
        // Packs (c rotated 13 minus b) XOR a into the high word and c into the low word.
        long hi = (long)((Integer.rotateLeft(c, 13) - b) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    public int hashWithSeed(String s, int seedLocal){
        // The caller's seed is XORed into the instance seed, so one string hashes differently
        // under different local seeds.
        int v = seedLocal ^ this.seed;
        int bits = Integer.bitCount(v);
        int b = 344681156;
        int c = bits ^ 0x148B6AC4;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for(int i = 0; i < n; i++){
            // Reads the first 64 characters from last to first. Null or empty input returns a
            // value from the salted seed and the start constants alone.
            char ch = t.charAt(n - 1 - i);
            int a = this.seed;
            int base = c - (b - a + (a ^ b));
            // v is fixed for the call, so this test gives the same branch for every character.
            if(Integer.rotateLeft(v, v & 31) > v){
                base ^= (b + base) * 515 + (b << (0x1F & this.seed));
            } else {
                b -= Integer.bitCount(0) ^ base;
            }
            int d = base + (b ^ b);
            b = (b * d) ^ ((this.seed + v) * 727);
            c = v * ch - (d + v) * 203;
            // Four passes with j from 3 down to 0. Each either adds b times the character to c or
            // XORs b with v shifted left by j.
            for(int j = 3; j >= 0; j--){
                if((Integer.reverseBytes(this.seed) ^ c) < b){
                    c += b * ch;
                } else {
                    b ^= v << (j & 31);
                }
            }
        }
        return Integer.rotateLeft(b, 31) ^ v ^ c;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex tag from hash state. A null map
     * returns an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix){
        int s = this.seed;
        int u = Integer.reverse(s) ^ 0x148B6B9D;
        Map<String, String> out = new LinkedHashMap<>();
        if(m == null) return out;
        String p = prefix == null ? "" : prefix;
        // Entries are visited in the input map's own iteration order, which fixes which tag each
        // key gets.
        for(Map.Entry<String, String> e : m.entrySet()){
            // String.valueOf turns a null key into "null", and the same holds for values below.
            String k = String.valueOf(e.getKey());
            // The tag state s and u advances once per entry, independent of the key's text. The
            // tag therefore depends only on the seed and the entry's position.
            int step = s ^ (s * u);
            int folded = step ^ ((Integer.lowestOneBit(step) ^ step) - (this.seed + step));
            int mixed = folded ^ (344681373 + folded);
            u -= (mixed + mixed) ^ (Integer.reverseBytes(u) ^ u);
            if((Integer.reverse(mixed) ^ mixed) < 344681373){
                s = mixed + (0x148B6B9D ^ mixed ^ (Integer.highestOneBit(344681373) ^ u));
            } else {
                s = mixed ^ (u * u - (-1610612736));
            }
            // The tag is 1 to 8 lowercase hex digits with no padding, so keys of different lengths
            // can still end up equal after renaming.
            String hex = Integer.toHexString(Integer.rotateLeft(344681373, 26) ^ s ^ u);
            String key = p + k + hex;
            // put overwrites, so if two entries yield the same renamed key, the later value wins
            // and the output has fewer entries.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input slot from the carried state, then selection-sorts them, descending
     * when dir is true.
     */
    public int[] sortValues(int[] data, boolean dir){
        int a = this.seed;
        int b = Integer.reverseBytes(a);
        int acc = 344681255;
        int c = b ^ 0x148B6B27;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++){
            int v = data[i];
            int a1 = a ^ ((acc >>> (acc & 31)) - (a - acc));
            // a ends up as a1 XORed twice, once with seed's lowest set bit, before it feeds acc
            // and the output.
            a = a1 ^ (Integer.lowestOneBit(this.seed) ^ a1);
            acc ^= acc - c;
            Integer.reverse(a);
            int t = 0;
            while(t < 4){
                acc = c * a;
                t++;
            }
            out[i] = (Integer.rotateLeft(acc, 21) - c) ^ a;
        }
        // selection sort, descending when dir is set
        int i2 = 0;
        // At most 32 values, so the quadratic scan stays small. Strict comparisons keep the
        // earliest of equal values.
        while(i2 < out.length){
            int best = i2;
            for(int j = i2 + 1; j < out.length; j++){
                boolean pick;
                if(dir){
                    pick = out[j] > out[best];
                } else {
                    pick = out[j] < out[best];
                }
                if(pick) best = j;
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
            i2++;
        }
        return out;
    }

    /**
     * Counts tokens under trimmed-text keys with a 0..31 hex tag taken from state carried across
     * tokens, in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks){
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 344681310;
        int b = bits ^ 0x148B6B5E;
        int len = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for(int i = 0; i < len; i++){
            // A null token hashes as 0 and counts under an empty base string.
            int v = toks[i] == null ? 0 : toks[i].hashCode();
            int t = 0;
            while(t < 3){
                // (a ^ seed) > 24 is a signed test, so any negative XOR takes the else branch on
                // all three passes.
                if((a ^ this.seed) > 24){
                    c ^= ((b | b) ^ (b & 0x34B)) + ((a | b) ^ (a & 0x2B3));
                } else {
                    b += (c ^ a) - (c - this.seed);
                }
                t++;
            }
            int rot = Integer.rotateLeft(b, b & 31);
            c += Integer.rotateLeft(b, v & 31) ^ (c * rot);
            a = rot - ((b | c) ^ (b & 0x38F)) + (Integer.lowestOneBit(c) ^ c);
            b += Integer.lowestOneBit(b) ^ b;
            String tok = toks[i] == null ? "" : toks[i].trim();
            // The tag is one or two lowercase hex digits, such as "f" for 15 or "1f" for 31.
            String key = tok + Integer.toHexString(((Integer.rotateLeft(c, 30) + b) ^ a) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public double[] weightDoubles(double[] arr){
        int a = this.seed;
        int b = Integer.bitCount(a);
        int acc = 344681170;
        int c = b ^ 0x148B6AD2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for(int i = 0; i < len; i++){
            double v = arr[i];
            int low = (int)Double.doubleToLongBits(v);
            // The selector comes from seed + acc times 397, so it does not depend on the current
            // value. 2 and 3 share the last branch.
            int sel = ((this.seed + acc) * 397) & 3;
            if(sel == 0){
                a -= ((c | a) ^ (c & 0x134)) + (Integer.reverseBytes(a) ^ c);
            } else if(sel == 1){
                c = (a >> (low & 31)) - (a - c);
            } else {
                a -= (acc + low) * 107;
            }
            a = a + ((c + acc) * 857 - (a ^ a)) - ((acc ^ (acc + acc)) >> (this.seed & 31));
            acc = (a | a) ^ (a & 0x213);
            int k = 0;
            while(k < 2){
                // acc - a > 1 is signed and can wrap. A true result pulls acc toward the value's
                // low bits; otherwise a is reduced through c.
                if(acc - a > 1){
                    acc -= a - low;
                } else {
                    a -= (acc ^ acc) + ((c | acc) ^ (c & 0x1C0));
                }
                k++;
            }
            // The mask 0..127 gives a factor of 1..128, and the divisor 1 + |c| is at least 1, so
            // v's sign, zero and NaN carry through.
            int maskW = ((Integer.rotateLeft(acc, 6) - c) ^ a) & 127;
            double factor = 1.0 + maskW;
            double num = v * factor;
            double den = 1.0 + Math.abs((double)c);
            double scaled = num / den;
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Splits the text, read backwards, into fragments. This is the finest of the splitters: a
     * break needs only bit 0 of the final mix to be clear.
     */
    public String[] splitFragments(String s){
        int a = this.seed;
        int b = Integer.reverseBytes(a);
        int acc = 344681428;
        int c = b ^ 0x148B6BD4;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> frags = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < n; i++){
            char ch = t.charAt(n - 1 - i);
            // Three passes lower a and c by acc-derived amounts before the character enters
            // through e and f.
            for(int j = 0; j < 3; j++){
                a -= (acc | c) ^ (acc & 0x381);
                c -= acc >>> (this.seed & 31);
            }
            int d = acc + c;
            int e = a + ((d * 921) ^ (c - ch));
            int f = e - ((Integer.reverse(e) ^ acc) - c * ch);
            if((c ^ c) >= 25){
                int g = c + d;
                c = g ^ ((acc | g) ^ (acc & 0x19));
            } else {
                f -= Integer.bitCount(ch) ^ f;
            }
            acc ^= ((f | c) ^ (c & 0x330)) + (Integer.highestOneBit(this.seed) ^ c);
            a = (acc ^ acc) + ((acc | ch) ^ (acc & 0x2BA));
            buf.append(ch);
            // When bit 0 is clear, the fragment ends with the current character, which can yield
            // one-character fragments.
            if(((Integer.rotateLeft(acc, 24) ^ a ^ c) & 1) == 0){
                frags.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if(buf.length() > 0) frags.add(buf.toString());
        return frags.toArray(new String[0]);
    }

    /**
     * Returns running sums of packed 64-bit values, one per capped input slot. Null input gives an
     * empty array.
     */
    public long[] accumulateLongs(int[] data){
        int a = this.seed;
        int c = 0x148B6D7C ^ Integer.bitCount(a);
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for(int i = 0; i < len; i++){
            int v = data[i];
            int h = a + (Integer.bitCount(c) ^ c);
            int s1 = (this.seed | c) ^ (c & 0x1F2);
            int r1 = c + Integer.rotateRight(h, c & 31);
            int diff = s1 - this.seed;
            int s2 = h & 31;
            // Arithmetic shift right by h's low five bits, then diff is added; this new c decides
            // the branch below.
            c = (r1 >> s2) + diff;
            if((Integer.bitCount(h) ^ c) > s1){
                s1 -= (h ^ c) - Integer.rotateLeft(s1, s2);
                a = h - ((c | h) ^ (c & 0x2E9));
            } else {
                a = h + ((s1 * c) ^ (s1 + c));
            }
            // The int result is sign-extended to long, but the shift by 32 below discards those
            // high bits.
            long combined = (long)((Integer.rotateLeft(s1, 1) + c) ^ a);
            // Zero-extends s1 into the low word, so a negative s1 does not flip the high word when
            // XORed.
            long lowpart = s1 & 0xFFFFFFFFL;
            combined = combined << 32;
            combined = combined ^ lowpart;
            // running sum of the packed values
            out[i] = (total = total + combined);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest, walking the capped prefix from its last element
     * to its first.
     */
    public long foldLongs(long[] arr){
        int a = this.seed;
        int b = Integer.reverse(a);
        int acc = 344681591;
        int c = b ^ 0x148B6C77;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for(int i = 0; i < len; i++){
            // With 40 elements, len is 32, so indices 31 down to 0 are read and 32..39 are
            // ignored.
            long v = arr[len - 1 - i];
            // XORs the high half into the low half, so both halves of each long reach the state.
            int lo = (int)(v ^ (v >>> 32));
            int e = acc - (acc ^ c);
            // The low two bits of reversed a XOR e always fall in 0..3, picking one of the four
            // numbered branches.
            int mask = (Integer.reverse(a) ^ e) & 3;
            if(mask == 0){
                a ^= Integer.rotateRight(e, a & 31) + (a >> (c & 31));
            } else if(mask == 1){
                a += (a + a) * 393;
            } else if(mask == 2){
                a -= a + e;
            } else if(mask == 3){
                c = (c - c) ^ Integer.rotateLeft(c, a & 31);
            } else {
                e *= a;
            }
            for(int t = 0; t < 3; t++){
                a -= (e + a) * 351;
            }
            acc = e - (((c + a) * 953) ^ (this.seed * e));
            int f = c - (Integer.rotateRight(a, lo & 31) + (lo + acc));
            c = f + (Integer.rotateRight(a, f & 31) - acc * acc);
        }
        // Packs (acc rotated 16 + c) XOR a high and zero-extended acc low.
        long high = (long)((Integer.rotateLeft(acc, 16) + c) ^ a);
        long low = acc & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Returns the position whose state-derived value equals target, or -1 for no match, null or
     * empty input. Only indices 0..31 can be returned.
     */
    public int locateIndex(int[] values, int target){
        // target is XORed into the starting key, so different targets walk different state paths
        // over the same values.
        int key = this.seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 344681185;
        int mix = reversed ^ 0x148B6AE1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < len; i++){
            int v = values[i];
            int k = v & 31;
            int t = Integer.rotateRight(acc, k) - (key - v);
            // A signed, wrapping comparison decides whether acc is rebuilt from t or mix is
            // stirred.
            if(acc - v < t){
                acc = t ^ Integer.bitCount((mix * acc) ^ acc);
            } else {
                mix -= ((mix + mix) * 883) ^ Integer.rotateRight(mix, k);
            }
            int sel = (t + mix) & 3;
            if(sel == 0){
                t ^= acc - this.seed;
            } else if(sel == 1){
                acc = mix * t;
            } else {
                t -= Integer.rotateRight(mix, t & 31);
            }
            int d = t - v;
            mix = Integer.rotateRight(d, k);
            key = d - ((d | v) ^ (d & 0x1A6));
            // keeps the last matching position
            if((Integer.rotateLeft(acc, 16) ^ key ^ mix) == target){
                found = i;
            }
        }
        return found;
    }

    /**
     * Same contract as locateIndex: the last index in 0..31 whose derived value equals target,
     * else -1.
     */
    public int findIndex(int[] values, int target){
        int key = this.seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int acc = 344681717;
        int mix = swapped ^ 0x148B6CF5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < len; i++){
            mix -= values[i] * key - Integer.rotateRight(acc, key & 31);
            for(int k = 0; k < 2; k++){
                // The condition depends only on key, so both passes add the same term; XORing it
                // twice leaves acc as it was.
                acc ^= (Integer.reverse(key) ^ key) > key ? this.seed : this.seed + key;
            }
            // key is rebuilt from acc shifted by a key- and mix-derived distance plus mix's
            // popcount, which feeds the next element.
            key = (acc >>> ((key ^ (((key | mix) ^ (key & 0xD4)) + (acc ^ acc))) & 31)) + (Integer.bitCount(mix) ^ mix);
            // keeps the last matching position
            if((Integer.rotateLeft(acc, 29) ^ key ^ mix) == target){
                found = i;
            }
        }
        return found;
    }

    public long digestRows(int[][] m){
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int acc = 344681628;
        int mix = swapped ^ 0x148B6C9C;
        // Reads the same capped 16 by 16 row-major grid as combineRows, with null rows skipped as
        // empty.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int r = 0; r < rows; r++){
            int[] row = m[r] == null ? new int[0] : m[r];
            int cols = Math.min(row.length, 16);
            for(int col = 0; col < cols; col++){
                int v = row[col];
                mix += (a >> (this.seed & 31)) ^ (a >>> (mix & 31));
                acc = v * mix + (a ^ this.seed);
                a = (a >>> (acc & 31)) - (a + this.seed);
                // The selector is masked to 0..3, so one of the four numbered branches runs for
                // each cell.
                int sel = ((acc | a) ^ (acc & 0x239)) & 3;
                if(sel == 0){
                    mix -= (acc | mix) ^ (acc & 0x12D) ^ (this.seed ^ a);
                } else if(sel == 1){
                    a -= a + a;
                } else if(sel == 2){
                    a -= a - a;
                } else if(sel == 3){
                    a = (a * acc) ^ (mix + mix) ^ a;
                } else {
                    mix ^= this.seed + acc;
                }
            }
        }
        // Packs (acc rotated 3 - mix) XOR a into the high word and acc into the low word.
        long hi = (long)((Integer.rotateLeft(acc, 3) - mix) ^ a);
        return (hi << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Splits the text in forward order, closing a part when the low two bits of a mix of shifted
     * and rotated state are zero.
     */
    public List<String> splitLetters(String s){
        int a = this.seed;
        Integer.reverseBytes(a);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int c = 344681361;
        for(int i = 0; i < n; i++){
            char ch = t.charAt(i);
            // The character's low five bits set how far c is shifted, so characters with equal low
            // bits shift alike.
            int shifted = c << (ch & 31);
            c = Integer.rotateLeft(shifted, a & 31);
            int j = 0;
            while(j < 3){
                // Three passes add a shifted and multiplied by c, with the seed-derived a as the
                // only other input.
                c += (a << (c & 31)) ^ (a * c);
                j++;
            }
            buf.append(ch);
            if(((shifted ^ (Integer.rotateLeft(c, 23) ^ a)) & 3) == 0){
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The parts joined together equal the first 64 or fewer characters, and an empty input
        // returns an empty list.
        if(buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Splits the text in forward order at points where bit 1 of the final mix is clear, returning
     * an array.
     */
    public String[] splitChunks(String s){
        int a = this.seed;
        int b = Integer.reverseBytes(a);
        int acc = 344681394;
        int c = b ^ 0x148B6BB2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < n; i++){
            char ch = t.charAt(i);
            int d = acc ^ (acc + a);
            int e = c ^ ((c | ch) ^ (c & 0x350) ^ (c * ch));
            int rr = Integer.rotateRight(d, a & 31);
            a ^= rr - ((a | this.seed) ^ (a & 0x32C));
            // c takes in the character through e and is XORed with the byte-reversed d, so the
            // character reaches the split test through c.
            c = e ^ (Integer.reverseBytes(d) ^ a ^ (this.seed * e));
            int j = 0;
            while(j < 1){
                int f = d - d + ((a & 0xB1) ^ (a | d));
                a = f - (((d | f) ^ (d & 0x1A9)) - (f - c));
                j++;
            }
            int sh = d + (d + d) * 167;
            // acc becomes sh times (1 - ch), which ties the next step's state to the current
            // character code.
            acc = sh - sh * ch;
            buf.append(ch);
            if(((Integer.rotateLeft(acc, 18) ^ a ^ c) & 2) == 0){
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps any trailing characters, then sizes the result array exactly through toArray.
        if(buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

}
