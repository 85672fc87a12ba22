/*
 * Derives deterministic values from inputs with bit-mixing loops whose starting state comes from
 * the public seed field. The outputs include ints, longs, byte arrays, scaled doubles, printable
 * strings, string splits, character histograms, bucket maps and renamed map keys. Each method
 * keeps its running state in local variables, reads seed when called and writes no fields, so a
 * result depends only on seed and the arguments. No method calls another one here; mixIntE first
 * passes its argument through HashDigest.mixValue. Reference inputs that are null act as empty,
 * arrays are cut to their first 32 elements, strings to their first 64 characters and counts to
 * 0..64, and state carries from one element to the next, so element order changes every later
 * output.
 */
package app.hash18;

import app.hash107.HashDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seed-driven integer mixing used to derive keys, buckets and hashes.
public final class SeedHasher {
    /**
     * Assigned once, in the constructor, and final after that.
     */
    public final long salt;
    /**
     * Public and mutable; each method copies it into its locals when called, so changing it
     * between calls changes all later results, but not a call already running.
     */
    public int seed = 425375;

    public SeedHasher() {
        salt = 980208556L;
    }

    /**
     * Copies source into a new insertion-ordered map with keys of the form prefix + key + hex
     * suffix; the suffix state carries across entries, so the source's iteration order decides
     * each suffix.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> source, String prefix) {
        // The state starts from seed alone, so two calls with equal seed and equal source order
        // produce equal keys.
        int state = seed;
        int rotate = Integer.reverse(state) ^ 0x3a6ccf43;
        int stamp = 980209475;
        Map<String,String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null prefix acts as an empty string.
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is still renamed
            // rather than rejected.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int m = stamp * rotate;
            // rotate does not change inside this loop, so all four rounds shift state by the same
            // amount; by precedence each round subtracts (state << shift) ^ m.
            for (int i = 0; i < 4; i++) state -= state << (rotate & 31) ^ m;
            rotate ^= (state << (rotate & 31)) - (state ^ rotate);
            int spun = Integer.rotateLeft(stamp, state & 31);
            state = state ^ Integer.lowestOneBit(rotate) ^ spun;
            int shift = state & 31;
            // Two bits of stamp, taken at the position given by the low five bits of state, pick
            // the branch; values 2 and 3 both take the default.
            switch (stamp >>> shift & 3) {
                case 0:
                    state -= seed * state - rotate * state;
                    break;
                case 1:
                    rotate += rotate * rotate ^ Integer.rotateLeft(stamp, rotate & 31);
                    break;
                default:
                    rotate -= (state << shift) + Integer.rotateLeft(rotate, h & 31);
                    break;
            }
            stamp += (stamp + state) * 647;
            // The suffix is ((rotateLeft(stamp, 23) + rotate) ^ state) in unsigned hex without
            // padding, so it has 1 to 8 digits: 255 gives "ff" and -1 gives "ffffffff".
            String name = p + key + Integer.toHexString(Integer.rotateLeft(stamp, 23) + rotate ^ state);
            // If two entries produce the same name, the later put replaces the earlier one, so the
            // result can hold fewer entries than source; values pass through String.valueOf, so
            // null becomes "null".
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int, one output per input position; an input of
     * length 40 yields 32 outputs and null yields an empty array.
     */
    public int[] transformInts(int[] values) {
        int stamp = 980208912;
        int rotate = Integer.bitCount(seed) ^ 0x3a6ccd10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                int diff = stamp - rotate;
                rotate ^= diff - diff;
            }
            // spread is computed once per element from stamp and rotate before the two rounds
            // below, and its low five bits set the arithmetic shift used in both rounds.
            int spread = (Integer.highestOneBit(stamp) ^ rotate) - (stamp ^ rotate);
            for (int j = 0; j < 2; j++) {
                stamp += stamp + rotate;
                rotate ^= (stamp ^ seed) + (spread >> (spread & 31));
            }
            // By precedence the output is lowestOneBit(spread) ^ rotate ^ (seed * rotate) ^
            // (rotateLeft(stamp, 4) - rotate).
            out[i] = Integer.lowestOneBit(spread) ^ rotate ^ seed * rotate ^ Integer.rotateLeft(stamp, 4) - rotate;
        }
        return out;
    }

    /**
     * Puts the first 32 values into buckets 0..11, keyed in the order each bucket is first
     * reached, and stores each value XORed with the mode current at that step.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int mode = 0x3a6ccc5a ^ Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Elements are read from the back: for limit 3 the order is index 2, then 1, then 0,
            // so the last retained element drives the first mixing step.
            int raw = values[limit - 1 - i];
            int v = ((seed | state) ^ state & 0x1bc) + (Integer.reverse(mode) ^ mode);
            mode += (state + v) * 673;
            Integer.rotateRight(v, mode & 31);
            Integer.rotateRight(mode, raw & 31);
            // By precedence each round subtracts (v + v) ^ ((state | v) ^ (state & 0x32d)).
            for (int j = 0; j < 4; j++) state -= v + v ^ ((state | v) ^ state & 0x32d);
            for (int j = 0; j < 2; j++) {
                // The two rounds can take different branches, because the first branch changes v
                // and the second changes mode before the next test.
                if (v >>> (seed & 31) > state) v += state ^ v;
                else mode = mode & 0x183 ^ (mode | v) ^ seed + state;
            }
            // Clearing the sign bit before % keeps the index in 0..11; with x = -5, plain -5 % 12
            // would be -5, but (-5 & MAX_VALUE) = 2147483643 gives 3.
            int bucket = ((Integer.rotateLeft(v, 15) ^ state ^ mode) & Integer.MAX_VALUE) % 12;
            List<Integer> list = out.get(bucket);
            // Lists are made only for buckets that receive a value, so buckets never reached are
            // absent from the map rather than mapped to empty lists.
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // The stored number is raw ^ mode, not raw, so recovering an input needs the mode from
            // that exact step.
            list.add(raw ^ mode);
        }
        return out;
    }

    /**
     * Counts tokens after renaming each to its trimmed text plus a short hex tag from the running
     * state; equal names add to the same count, kept in first-seen order.
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int state = seed;
        int stamp = 980208777;
        int mode = Integer.reverseBytes(state) ^ 0x3a6ccc89;
        Map<String,Integer> out = new LinkedHashMap<>();
        // Only the first 32 tokens are counted; null tokens still advance the state and count
        // under an empty base text.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        for (int i = 0; i < limit; i++) {
            String tok = tokens[i];
            if (tok != null) tok.hashCode();
            int weight = mode + (state + state) * 427;
            for (int j = 0; j < 3; j++) {
                weight -= state - seed - (Integer.lowestOneBit(state) ^ stamp);
                state = state * stamp - Integer.rotateRight(weight, stamp & 31);
            }
            stamp += Integer.rotateRight(weight, weight & 31);
            // The comparison uses wrapped int sums, so a large state + stamp can turn negative and
            // take the first branch.
            if (state + stamp <= weight) {
                mode = weight ^ (Integer.reverseBytes(stamp) ^ weight);
                stamp -= state * stamp;
            } else {
                mode = weight + weight * weight;
            }
            state += state + mode - (seed ^ mode);
            // The tag is masked to 0..31, so it is one or two hex digits: 26 gives "1a" and 5
            // gives "5"; tokens that differ only in outer whitespace trim to the same base.
            String name = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(stamp, 12) + mode ^ state) & 31);
            Integer prev = out.get(name);
            // A new name starts at 1, and each repeat adds one to the stored count.
            out.put(name, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Renames each key to tag + key + hex suffix in a new insertion-ordered map; the mixing state
     * carries across entries in source order.
     */
    public Map<String,String> tagMapKeys(Map<String,String> source, String tag) {
        int state = seed;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccc27;
        int stamp = 980208679;
        Map<String,String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = tag == null ? "" : tag;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int m = (seed ^ stamp) + Integer.rotateRight(state, state & 31);
            stamp += m - m - (seed + m) * 399;
            int twice = m + m;
            rotate -= twice * 693 + ((stamp | rotate) ^ stamp & 0x3ce);
            // The test uses the wrapped difference, so it is not the same as h <= 0: with stamp =
            // 2147483647 and h = -1, stamp - h wraps to -2147483648, which is below stamp, so the
            // else branch runs.
            if (stamp - h >= stamp) {
                int mixed = rotate ^ ((rotate | h) ^ rotate & 0x6a) + twice;
                rotate = Integer.rotateLeft(mixed, m & 31) - (mixed << (mixed & 31));
            } else {
                stamp = m - h ^ stamp;
            }
            // By precedence this is ((rotate + stamp) * 723) ^ (m - h) ^ m.
            state = (rotate + stamp) * 723 ^ m - h ^ m;
            for (int i = 0; i < 3; i++) {
                // Each of the three rounds re-tests the wrapped product of the current state, so a
                // round that changes state can change which branch the next round takes.
                if ((state + state) * 829 < 25) state += Integer.rotateLeft(state, seed & 31);
                else rotate = Integer.rotateRight(state, seed & 31) + state * state;
            }
            // The suffix is unpadded lowercase hex of rotateLeft(stamp, 21) ^ state ^ rotate, and
            // a repeated name replaces the earlier entry.
            String name = p + key + Integer.toHexString(Integer.rotateLeft(stamp, 21) ^ state ^ rotate);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a list of mixed longs whose length is n clamped to 0..64, with n also folded into
     * the starting state.
     */
    public List<Long> hashLongs(int n) {
        int state = seed ^ n;
        int stamp = 980208787;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc93;
        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list and n = 100 gives 64 entries.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // idx counts down from total - 1 to 0 and enters the mixing at each step.
            int idx = total - 1 - i;
            int v = rotate + (stamp ^ idx);
            stamp = v - stamp;
            rotate = (v ^ (v + idx) * 821) << (seed & 31);
            for (int k = 1; k >= 0; k--) {
                // k takes the values 1 and then 0, and in the else branch it offsets state before
                // the XOR.
                if (((stamp | rotate) ^ stamp & 0x19e) >= rotate) stamp ^= ((stamp | idx) ^ stamp & 0xbd) - (Integer.reverseBytes(stamp) ^ stamp);
                else rotate -= state - k ^ stamp + rotate;
            }
            state -= idx * stamp;
            for (int j = 0; j < 2; j++) {
                int step = stamp - seed + (state + stamp) * 75;
                state = (rotate ^ step) + step;
            }
            // The high 32 bits hold rotateLeft(stamp, 31) ^ state ^ rotate and the low 32 bits
            // hold stamp as unsigned, because << and & bind tighter than ^ and the shifted value
            // has zero low bits.
            out.add((long) (Integer.rotateLeft(stamp, 31) ^ state ^ rotate) << 32 ^ stamp & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a 5-slot histogram from up to the first 64 characters, adding a weight from 1 to 4 to
     * one slot per character.
     */
    public int[] charHistogram(String value) {
        int state = seed;
        int stamp = 980208750;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccc6e;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < total; i++) {
            input.charAt(total - 1 - i);
            int mixed = rotate ^ state + seed;
            state += mixed * seed;
            // The branch depends on whether the wrapped product state * seed is below state.
            if (state * seed < state) {
                stamp ^= (state + mixed) * 65;
                mixed ^= ((seed | state) ^ state & 0x305) + (Integer.highestOneBit(state) ^ mixed);
            } else {
                state -= (mixed >> (state & 31)) - (stamp ^ mixed);
            }
            // The low two bits of state * stamp select one of four updates; value 3 takes the
            // default.
            switch (state * stamp & 3) {
                case 0: state -= seed + state; break;
                case 1: stamp -= mixed - mixed; break;
                case 2: state = (stamp ^ mixed) - (state + state); break;
                default: stamp -= mixed ^ state; break;
            }
            stamp += (Integer.reverse(stamp) ^ mixed) - (state - mixed);
            rotate = mixed - (stamp * mixed + (state + mixed));
            // The slot index is the masked mix modulo 5, and the added weight (rotate & 3) + 1 is
            // 1 to 4, so three characters add a total between 3 and 12.
            out[((Integer.rotateLeft(stamp, 2) - rotate ^ state) & Integer.MAX_VALUE) % 5] += (rotate & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into consecutive pieces, ending a piece wherever a
     * mixed bit is zero.
     */
    public List<String> splitByHash(String value) {
        int state = seed;
        int stamp = 980208625;
        int rotate = Integer.reverse(state) ^ 0x3a6ccbf1;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            // Characters are taken from the end back to the start, so each piece holds reversed
            // text, and joining the pieces gives the cut input reversed.
            char ch = input.charAt(total - 1 - i);
            state += stamp ^ Integer.reverseBytes(rotate);
            int sum = rotate + seed;
            // sum - sum is zero, so this branch runs only when rotate is zero.
            if (sum - sum == rotate) {
                state += Integer.rotateRight(state, seed & 31) - (seed + state);
                rotate ^= (state | rotate) ^ state & 0x1e5;
            } else {
                sum += (sum << (sum & 31)) + (Integer.reverse(sum) ^ rotate);
            }
            stamp = (rotate << (sum & 31)) + sum;
            cur.append(ch);
            // A piece is closed as soon as the low bit of the mix is zero, so every emitted piece
            // has at least one character.
            if (((Integer.rotateLeft(stamp, 30) + rotate ^ state) & 1) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Trailing characters after the last break form a final piece; empty or null input gives
        // an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int through a fixed chain of seed-derived values and three conditional rounds,
     * with no loop over input data.
     */
    public int mixIntA(int n) {
        int state = seed ^ n;
        int rotate = Integer.reverse(state) ^ 0x3a6cce54;
        // stamp is the constant plus its own rotation by the low five bits of seed, so it changes
        // with seed but not with n.
        int stamp = 980209236 + Integer.rotateLeft(980209236, seed & 31);
        int mixed = stamp ^ rotate * seed;
        int shift = state & 31;
        int out = mixed + (seed ^ rotate ^ Integer.rotateLeft(mixed, shift));
        // Each of the three rounds subtracts one of two values, chosen by whether the current out
        // rotated by seed's low five bits equals state.
        for (int i = 0; i < 3; i++) out -= Integer.rotateLeft(out, seed & 31) != state ? Integer.rotateRight(rotate, shift) ^ ((state | n) ^ state & 0x95) : (out ^ rotate) - seed * out;
        // By precedence the result is (rotateLeft(out, 29) - rotate) ^ state.
        return Integer.rotateLeft(out, 29) - rotate ^ state;
    }

    /**
     * Maps each of the first 32 values to a mixed int, carrying state and rotate from one position
     * to the next.
     */
    public int[] mixArrayA(int[] values) {
        int state = seed;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccd64;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int raw = values[i];
            int v = rotate ^ (Integer.reverse(seed) ^ rotate) - (rotate - 980208996);
            int spin = Integer.rotateLeft(980208996, state & 31);
            // By precedence pick is (spin + seed) & 3; 0 takes the else branch, 1 adds the longer
            // mix and 2 or 3 add v >> 4.
            int pick = spin + seed & 3;
            if (pick != 0) {
                spin += pick != 1 ? v >> 4 : ((v | spin) ^ v & 0x96) + (980208996 + v) * 657;
            } else {
                v -= v - seed ^ ((spin | 0x3a6ccd64) ^ spin & 0x2bf);
            }
            state = spin - v + (v ^ spin);
            rotate = v + ((state | state) ^ state & 0x24);
            // The output combines a fixed rotation of the constant with the updated rotate and
            // state, as (rotateLeft(c, 17) - rotate) ^ state.
            out[i] = Integer.rotateLeft(980208996, 17) - rotate ^ state;
        }
        return out;
    }

    /**
     * Finalizes one int by combining it with seed-derived state in three rounds and one fold.
     */
    public int finalizeInt(int n) {
        int state = seed ^ n;
        int stamp = 980208801;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccca1;
        for (int i = 0; i < 3; i++) {
            // By precedence each round adds (state | n) ^ (state & 0x24d) to state.
            state += (state | n) ^ state & 0x24d;
            stamp -= (state ^ stamp) - ((rotate | rotate) ^ rotate & 0x15);
        }
        int low = n ^ rotate;
        int mixed = low ^ Integer.rotateLeft(state, state & 31);
        // fold mixes stamp and state with low and mixed, and its low five bits then set a rotation
        // in the return expression.
        int fold = stamp - (stamp * state ^ (stamp ^ state)) + low + mixed;
        return mixed ^ (state + Integer.rotateLeft(mixed, fold & 31) ^ Integer.rotateLeft(fold, 12));
    }

    /**
     * Renames keys with a hex suffix drawn from state that runs across entries; output is a new
     * insertion-ordered map.
     */
    public Map<String,String> saltMapKeys(Map<String,String> source, String prefix) {
        int state = seed;
        int rotate = Integer.reverse(state) ^ 0x3a6ccbeb;
        int stamp = 980208619;
        Map<String,String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // By precedence m starts as ((stamp & 0x2bd) ^ stamp) - state * state, and stamp |
            // stamp is stamp.
            int m = (stamp & 0x2bd ^ (stamp | stamp)) - state * state;
            for (int i = 0; i < 2; i++) {
                state += (state | seed) ^ state & 0x327;
                m ^= (seed + m) * 685;
            }
            int mixed = m + (Integer.rotateLeft(rotate, m & 31) + (m + m));
            int folded = mixed ^ ((mixed + rotate) * 951 ^ (state ^ rotate));
            stamp = folded + (Integer.reverse(seed) ^ state ^ (folded ^ state));
            // The branch compares a wrapped product with the key's hash code, so the same key can
            // take either branch depending on earlier entries.
            if ((stamp + state) * 231 < h) {
                int step = state ^ (h ^ stamp) - ((stamp | state) ^ stamp & 0x14);
                state = step - rotate - (step + rotate) * 127;
            } else {
                state ^= state + state;
            }
            rotate = (stamp + stamp) * 279 - (seed + state) * 825;
            // Keys that end up with the same name overwrite each other, so the output can hold
            // fewer entries than source.
            String name = p + key + Integer.toHexString(Integer.rotateLeft(stamp, 1) - rotate ^ state);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like the other key renamers, builds prefix + key + hex suffix per entry, with the key's hash
     * code setting the shift amounts below.
     */
    public Map<String,String> stampMapKeys(Map<String,String> source, String prefix) {
        int state = seed;
        int rotate = Integer.reverse(state) ^ 0x3a6ccdad;
        int stamp = 980209069;
        Map<String,String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 4; i++) stamp = rotate ^ rotate;
            // The low five bits of the key hash set the shift for both the state update and the
            // rounds below.
            int shift = h & 31;
            rotate ^= state << shift;
            // k runs from 3 down to 0, and it is only used when the else branch multiplies state,
            // so reaching that branch with k = 0 sets state to zero.
            for (int k = 3; k >= 0; k--) {
                if (((stamp | stamp) ^ stamp & 0x30) != 22) rotate ^= (rotate >>> shift) + (rotate + rotate) * 649;
                else state *= k;
            }
            int m = state ^ seed * stamp;
            stamp ^= h + stamp - (m + m) * 147;
            state = m ^ ((rotate | stamp) ^ rotate & 0x238);
            // The suffix is unpadded hex of rotateLeft(stamp, 3) ^ state ^ rotate.
            String name = p + key + Integer.toHexString(Integer.rotateLeft(stamp, 3) ^ state ^ rotate);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int per retained input, then sorts those derived ints in place by
     * selection sort, ascending or, when desc is true, descending.
     */
    public int[] sortedCopy(int[] values, boolean desc) {
        int state = seed;
        int stamp = 980208640;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            state ^= Integer.highestOneBit(state);
            // By precedence this is (stamp >> (seed & 31)) ^ (rotate - v), an arithmetic shift
            // that keeps the sign.
            stamp = stamp >> (seed & 31) ^ rotate - v;
            for (int j = 0; j < 4; j++) {
                if (((stamp | stamp) ^ stamp & 0x49) == stamp) rotate = state >>> (v & 31);
                else rotate = Integer.lowestOneBit(state) ^ stamp ^ state >>> (state & 31);
            }
            rotate -= (stamp ^ rotate) - Integer.rotateLeft(rotate, seed & 31);
            // The low two bits of state shifted by its own low five bits select the update.
            switch (state << (state & 31) & 3) {
                case 0: rotate -= seed; break;
                case 1: rotate += state - rotate; break;
                case 2: stamp += Integer.lowestOneBit(state) ^ stamp; break;
                case 3: stamp = state - seed - Integer.rotateRight(state, rotate & 31); break;
                default: rotate *= rotate; break;
            }
            // The unsorted value for this position is (rotateLeft(stamp, 13) + rotate) ^ state.
            out[i] = Integer.rotateLeft(stamp, 13) + rotate ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the smallest remaining value, or the largest for desc, and swaps it
            // into place; with at most 32 values this is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal values as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes, with n and seed fixing the starting state, and returns a new
     * array of the same cut length.
     */
    public byte[] mixBytesA(byte[] data, int n) {
        int state = n ^ seed;
        int stamp = 980209339;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccebb;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int v = stamp ^ Integer.rotateRight(stamp, seed & 31);
            Integer.rotateRight(state, b & 31);
            Integer.bitCount(v);
            // rotate and state do not change inside this loop, so all three rounds XOR v with the
            // same value.
            for (int j = 0; j < 3; j++) v ^= Integer.rotateRight(rotate, rotate & 31) + Integer.rotateLeft(state, seed & 31);
            state ^= state + b;
            // The low two bits of b ^ v pick one of four updates, so the byte's value steers the
            // state as well as feeding state ^= state + b.
            switch ((b ^ v) & 3) {
                case 0: v -= rotate ^ v; break;
                case 1: v -= state - rotate; break;
                case 2: v += rotate - seed; break;
                case 3: state -= seed * v; break;
                default: state ^= rotate * state; break;
            }
            stamp = v - (state + v + state * v);
            // The cast keeps only the low 8 bits of (rotateLeft(stamp, 9) + rotate) ^ state.
            out[i] = (byte) (Integer.rotateLeft(stamp, 9) + rotate ^ state);
        }
        return out;
    }

    /**
     * Mixes one int by seeding an accumulator from n and seed, running two add-rotate rounds and
     * four masking rounds, then folding in n's highest bit.
     */
    public int mixIntB(int n) {
        int state = seed ^ n;
        int stamp = 980209448;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccf28;
        int base = state - state * 980209448;
        int acc = base - (base * base ^ rotate - rotate);
        for (int i = 0; i < 2; i++) {
            stamp += Integer.rotateLeft(stamp, acc & 31);
            acc -= (acc + acc) * 351 ^ (seed ^ acc);
        }
        // By precedence each round sets acc = ((acc ^ ((rotate << (n & 31)) - (rotate + acc))) |
        // stamp) ^ (stamp & 0x11f): the OR sets every bit of stamp and the XOR then clears those
        // of its bits that are inside the mask.
        for (int i = 0; i < 4; i++) acc = (acc ^ (rotate << (n & 31)) - (rotate + acc) | stamp) ^ stamp & 0x11f;
        int top = Integer.highestOneBit(n) ^ acc;
        // top ^ top is zero, so the return reduces to rotateLeft(top, 31) ^ rotate.
        return Integer.rotateLeft(top, 31) ^ (top ^ top) ^ rotate;
    }

    /**
     * Computes a greatest common divisor of two values derived from a and b and XORs a mix of
     * those inputs into it.
     */
    public long gcdHash(int a, int b) {
        int state = a ^ b ^ seed;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccda8;
        int spread = state ^ ((state | rotate) ^ state & 0x3df) - (Integer.reverse(state) ^ 0x3a6ccda8);
        int stamp = 980209064 + (spread + 980209064 + ((rotate | a) ^ rotate & 0x248));
        int twist = Integer.rotateLeft(stamp, rotate & 31) - (rotate & 0x27b ^ (seed | rotate));
        int fold = spread - (Integer.rotateRight(stamp, spread & 31) + ((spread | twist) ^ spread & 0x3b0));
        int mixed;
        if (stamp - a != twist) {
            int step = fold ^ (Integer.rotateRight(twist, seed & 31) ^ fold * a);
            mixed = stamp - twist + (step & 0x3a ^ (step | a));
        } else {
            mixed = stamp - seed ^ fold;
        }
        int tail = Integer.rotateRight(mixed, twist & 31) ^ twist;
        // Math.abs on the long avoids the int overflow of abs(Integer.MIN_VALUE); adding 0..255
        // plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // y is at least 1 as well, so the loop below runs at least once and never divides by zero.
        long y = Math.abs((long) b) + (stamp & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { long r = x % y; x = y; y = r; }
        // The int on the right widens to long with sign extension, so a negative mix also flips
        // every bit of the upper 32 bits of the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(stamp, 11) - tail);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |mode| + 1, where
     * mode is drawn from the value's bits.
     */
    public double[] scaleDoubles(double[] values) {
        int stamp = 980208741;
        int mode = Integer.bitCount(seed) ^ 0x3a6ccc65;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in their high bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mask = (stamp | mode) ^ stamp & 0x241;
            // The branch compares the mix of stamp with stamp itself, so it depends only on the
            // bits of stamp.
            if (((stamp | stamp) ^ stamp & 0x273) <= stamp) {
                mode += (Integer.reverse(bits) ^ mode) - (Integer.highestOneBit(mode) ^ stamp);
                stamp += seed + stamp + (Integer.reverse(stamp) ^ mode);
            } else {
                stamp = Integer.rotateRight(stamp, seed & 31);
            }
            int step = mode - ((seed ^ mask) + mask * mode);
            mode = (step & 0x223 ^ (step | mask)) + ((mask | mask) ^ mask & 0x2b1);
            int weight = mask - bits - (stamp ^ mask) ^ mask;
            Integer.rotateRight(stamp, stamp & 31);
            for (int j = 0; j < 4; j++) stamp -= (weight | mode) ^ weight & 0x312;
            // Both numerator and divisor are positive, so the sign of each output matches its
            // input; NaN stays NaN, and Math.abs on the double avoids the int overflow of
            // abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((weight ^ Integer.rotateLeft(stamp, 20) + mode) & 0x7f) + 1.0) / (Math.abs((double) mode) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int using a threshold test on a derived base value, with a separate setup for
     * bases below the threshold.
     */
    public int mixIntC(int n) {
        int state = seed ^ n;
        int stamp = 980209004;
        int rotate = Integer.reverse(state) ^ 0x3a6ccd6c;
        int base = (state ^ Integer.bitCount(n)) - ((rotate >> 12) - (rotate + n));
        int acc;
        // Bases below the threshold skip the longer mix and reset stamp to a fixed value before
        // the shared tail.
        if (-403298928 > base) {
            int zero = rotate ^ rotate;
            acc = zero - zero ^ base;
            stamp = 1838550380;
        } else {
            acc = base ^ (rotate ^ Integer.bitCount(n)) + (n + base);
        }
        // k XORs stamp's lowest set bit into acc, and diff is acc - (acc + k), which in wrapped
        // arithmetic equals -k.
        int k = Integer.lowestOneBit(stamp) ^ acc;
        int diff = acc - (acc + k);
        return diff + (Integer.reverse(stamp) ^ diff) ^ Integer.rotateLeft(stamp, 31) - k;
    }

    /**
     * Places the first 32 values in buckets 0..12 of a sorted map, so iteration gives ascending
     * bucket numbers whatever the input order.
     */
    public Map<Integer,List<Integer>> bucketTreeMap(int[] values) {
        int state = seed;
        int mode = Integer.reverse(state) ^ 0x3a6ccbb5;
        int acc = 980208565;
        Map<Integer,List<Integer>> out = new TreeMap<>();
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int raw = values[i];
            Integer.rotateRight(acc, raw & 31);
            // acc takes state - state - raw, so each step starts from the negated input.
            acc = state - state - raw;
            for (int j = 0; j < 2; j++) mode ^= acc >> (state & 31);
            // Masking the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 31) + mode ^ state) & Integer.MAX_VALUE) % 13;
            List<Integer> found = out.get(bucket);
            if (found == null) { found = new ArrayList<>(); out.put(bucket, found); }
            // As in bucketInts, each stored number is the input XORed with the current mode.
            found.add(raw ^ mode);
        }
        return out;
    }

    /**
     * Builds a 16-slot histogram from up to the first 64 characters in forward order, adding a
     * weight from 1 to 4 per character.
     */
    public int[] bucketChars(String value) {
        int state = seed;
        int stamp = 980209475;
        int rotate = Integer.reverse(state) ^ 0x3a6ccf43;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                state ^= Integer.rotateLeft(rotate, seed & 31);
                stamp += (stamp | j) ^ stamp & 0x2c0;
            }
            // The character's low five bits set how far state is shifted into rotate.
            rotate = rotate + ((Integer.highestOneBit(seed) ^ stamp) - (stamp + rotate)) ^ state >>> (ch & 31);
            for (int k = 1; k >= 0; k--) {
                rotate += (state ^ rotate) + ((state | stamp) ^ state & 0x380);
                stamp ^= (state | k) ^ state & 0x346;
            }
            stamp += stamp ^ state ^ (stamp + state) * 377;
            // The slot is the masked mix modulo 16, and the weight is rotate's low two bits plus
            // one.
            out[((Integer.rotateLeft(stamp, 7) ^ state ^ rotate) & Integer.MAX_VALUE) % 16] += (rotate & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces at points where two mixed bits are zero,
     * and returns them as an array.
     */
    public String[] splitTokens(String value) {
        int state = seed;
        int stamp = 980209450;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccf2a;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            int mixed = rotate + Integer.rotateRight(stamp, ch & 31);
            int doubled = stamp + (state + stamp);
            // The low two bits select one of four updates, so all values 0..3 have their own case.
            switch (((doubled | state) ^ doubled & 0x88) & 3) {
                case 0: mixed += state ^ ch; break;
                case 1: state += seed + mixed; break;
                case 2: state = mixed ^ ch; break;
                case 3: mixed -= Integer.rotateLeft(doubled, doubled & 31) ^ seed + state; break;
                default:
                    state = state & 0x69 ^ (state | mixed);
                    state += Integer.bitCount(ch) ^ doubled;
                    break;
            }
            state += doubled * seed;
            rotate = mixed ^ ((mixed | seed) ^ mixed & 0x8c);
            stamp = doubled ^ seed * rotate;
            cur.append(ch);
            // A break occurs when the low two bits of the mix are zero; each piece has at least
            // one character.
            if (((Integer.rotateLeft(stamp, 5) ^ state ^ rotate) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The trailing remainder is included, and an empty or null input gives a zero-length
        // array.
        return out.toArray(new String[0]);
    }

    /**
     * Mixes up to the first 32 bytes with n and seed as the starting state, returning a new array
     * of that length.
     */
    public byte[] mixBytesB(byte[] data, int n) {
        int state = n ^ seed;
        int stamp = 980208699;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc3b;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            state ^= stamp - state ^ rotate * state;
            switch (stamp + stamp & 3) {
                case 0: stamp ^= stamp ^ stamp; break;
                case 1: rotate += (stamp + b) * 499 + (rotate + rotate); break;
                default: state ^= (seed + rotate) * 913; break;
            }
            // By precedence this adds (stamp + rotate) ^ (state >>> (stamp & 31)) to rotate.
            rotate += stamp + rotate ^ state >>> (stamp & 31);
            stamp = stamp + (Integer.rotateRight(stamp, rotate & 31) - ((rotate | stamp) ^ rotate & 0x28e)) ^ state - b + (rotate + state)
                    ^ (Integer.reverseBytes(state) ^ state) - (rotate << (state & 31));
            // The byte keeps the low 8 bits of (rotateLeft(stamp, 16) + rotate) ^ state.
            out[i] = (byte) (Integer.rotateLeft(stamp, 16) + rotate ^ state);
        }
        return out;
    }

    /**
     * Returns running totals: each slot is the previous slot minus a new packed long, so every
     * entry depends on all positions before it.
     */
    public long[] longsFromInts(int[] values) {
        int state = seed;
        int stamp = 980209158;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6cce06;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long current = 0;
        for (int i = 0; i < out.length; i++) {
            Integer.rotateLeft(rotate, values[i] & 31);
            Integer.rotateRight(stamp, seed & 31);
            for (int j = 0; j < 4; j++) { }
            int v = state + stamp ^ Integer.rotateLeft(stamp, stamp & 31);
            for (int k = 2; k > 0; k--) {
                if (((stamp | v) ^ stamp & 0xa3) == 9) stamp -= (seed | state) ^ state & 0x33a;
                else v -= state + stamp - v * k;
            }
            rotate = v ^ (Integer.bitCount(stamp) ^ stamp) - (Integer.reverse(v) ^ state);
            // The packed value has rotateLeft(stamp, 23) ^ state ^ rotate in the high word and
            // stamp, unsigned, in the low word; the subtraction wraps on long overflow.
            current -= (long) (Integer.rotateLeft(stamp, 23) ^ state ^ rotate) << 32 ^ stamp & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one where bits 1 and 2 of the
     * mix are both zero.
     */
    public String[] splitWords(String value) {
        int state = seed;
        int stamp = 980209316;
        int rotate = Integer.reverse(state) ^ 0x3a6ccea4;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            // The condition selects rotate + state only while bitCount(stamp) ^ stamp is at most
            // 1.
            int mixed = state ^ ((Integer.bitCount(stamp) ^ stamp) <= 1 ? rotate + state : Integer.highestOneBit(1) ^ stamp);
            rotate -= Integer.rotateRight(stamp, stamp & 31);
            state = mixed + Integer.rotateLeft(rotate, rotate & 31) - (stamp * rotate ^ (rotate ^ ch));
            stamp -= (rotate + ch) * 401 - (state >> (seed & 31));
            cur.append(ch);
            // A & 6 result of zero needs two bits clear, so breaks tend to fall less often than in
            // the one-bit splitters.
            if (((Integer.rotateLeft(stamp, 15) + rotate ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The last partial piece is kept, so joining all pieces gives the cut input reversed.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the index of the last position whose mixed value equals needle, or -1 if no position
     * matches or values is empty.
     */
    public int indexOfMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int stamp = 980209058;
        int rotate = Integer.reverse(state) ^ 0x3a6ccda2;
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Only the low five bits of each element take part in the probe.
            int probe = values[i] & 31;
            int h = stamp + (stamp >>> probe ^ Integer.rotateRight(rotate, probe));
            int g = state ^ ((seed + state) * 31 ^ Integer.rotateRight(state, h & 31));
            if (h * 233 >= 14) h += (g ^ rotate) + (Integer.highestOneBit(h) ^ g);
            else g += rotate ^ rotate ^ (seed + g) * 833;
            state = g - (rotate - h);
            int code = h + (Integer.rotateLeft(state, seed & 31) + (state - state));
            stamp = code ^ (code << (code & 31) ^ (rotate + rotate) * 769);
            // The loop does not stop at a match, so a later matching position replaces an earlier
            // one.
            if ((Integer.rotateLeft(stamp, 26) - rotate ^ state) == needle) found = i;
        }
        return found;
    }

    /**
     * Builds a 7-slot histogram over the reversed first 64 characters, adding 1 to 4 to one slot
     * per character.
     */
    public int[] bucketCounts(String value) {
        int state = seed;
        int stamp = 980209220;
        int rotate = Integer.reverse(state) ^ 0x3a6cce44;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            int sum = state + stamp;
            state ^= sum * 641 - sum;
            for (int k = 2; k > 0; k--) {
                // k takes the values 2 then 1, so the threshold test compares rotate * 2 and then
                // rotate * 1, both with wrapped multiplication.
                if (rotate * k >= 12) stamp ^= (stamp << (state & 31)) + (state ^ state);
                else stamp -= (state | k) ^ state & 0x2f7;
            }
            rotate ^= (state | stamp) ^ state & 0x391;
            stamp ^= ch * rotate ^ seed + stamp;
            // The slot is the masked mix modulo 7.
            out[((Integer.rotateLeft(stamp, 29) + rotate ^ state) & Integer.MAX_VALUE) % 7] += (rotate & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with no loops, choosing the tail from the sign of a wrapped square.
     */
    public int mixIntD(int n) {
        int rotate = Integer.reverseBytes(seed ^ n) ^ 0x3a6ccd1c;
        // By precedence this is n + rotate - ((rotate - seed) ^ (980208924 << (rotate & 31))).
        int state = n + rotate - (rotate - seed ^ 980208924 << (rotate & 31));
        int scaled = 980208924 * state;
        int acc = (state ^ (scaled << (scaled & 31) ^ state - rotate)) + (((rotate | rotate) ^ rotate & 0x1ea) - ((rotate | scaled) ^ rotate & 0x17d));
        int square = acc * acc;
        // A wrapped square can be zero or negative, and those values take the first form of tail.
        int tail = square < 1 ? rotate + (Integer.lowestOneBit(seed) ^ scaled ^ (acc ^ scaled)) : rotate ^ ((scaled | scaled) ^ scaled & 0x1c6 ^ square);
        return acc ^ Integer.rotateLeft(scaled, 27) + tail;
    }

    /**
     * Produces n clamped to 0..64 packed longs, with v counting down from total - 1 to 0.
     */
    public List<Long> longList(int n) {
        int state = seed ^ n;
        int stamp = 980208717;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc4d;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int v = total - 1 - i;
            for (int j = 0; j < 3; j++) {
                stamp += (state + rotate) * 575;
                rotate -= state + j + (rotate - seed);
            }
            int mixed = stamp + (seed + rotate + (Integer.bitCount(rotate) ^ rotate));
            rotate ^= rotate ^ state;
            int folded = mixed ^ (Integer.bitCount(v) ^ rotate) + (seed + mixed) * 961;
            stamp = folded ^ (v ^ folded);
            state = (state & 0xaa ^ (state | state)) + (stamp ^ stamp);
            // High word rotateLeft(stamp, 5) - rotate, XORed with state; low word stamp as
            // unsigned.
            out.add((long) (Integer.rotateLeft(stamp, 5) - rotate ^ state) << 32 ^ stamp & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a 15-slot histogram over the reversed first 64 characters.
     */
    public int[] charCounts(String value) {
        int state = seed;
        int stamp = 980208741;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc65;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            Integer.rotateRight(stamp, seed & 31);
            for (int j = 0; j < 4; j++) stamp ^= Integer.lowestOneBit(seed) ^ state;
            for (int k = 4; k > 0; k--) {
                // The character's low five bits set the rotation of state at each of the four
                // rounds.
                stamp += Integer.rotateRight(state, ch & 31) - ((state | ch) ^ state & 0x1e);
                rotate += state * k;
            }
            int mixed = stamp ^ state * rotate;
            int next = rotate - (((mixed | state) ^ mixed & 0x1ab) - (ch ^ mixed));
            stamp = mixed ^ state >> (mixed & 31);
            state ^= state * next;
            rotate = next + Integer.rotateLeft(state, stamp & 31);
            // The slot is the masked mix modulo 15 and the weight is 1 to 4.
            out[((Integer.rotateLeft(stamp, 31) ^ state ^ rotate) & Integer.MAX_VALUE) % 15] += (rotate & 3) + 1;
        }
        return out;
    }

    /**
     * Computes a gcd of offset values from a and b after a seed-driven setup, then XORs a mix into
     * the result.
     */
    public long gcdMixA(int a, int b) {
        int state = a ^ b ^ seed;
        int stamp = 980209462;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccf36;
        // k runs 2, 1, 0 and shifts state in the equality test at each round.
        for (int k = 2; k >= 0; k--) {
            if (state + k == rotate) stamp += rotate ^ stamp;
            else state -= (state + state) * 403;
        }
        // Two bits of the wrapped product pick one of four adjustments.
        switch ((state + stamp) * 133 & 3) {
            case 0: stamp += Integer.rotateLeft(stamp, state & 31) ^ (state + a) * 743; break;
            case 1: rotate -= ((stamp | rotate) ^ stamp & 0xcd) - (rotate >>> (a & 31)); break;
            case 2: stamp = (stamp + stamp) * 563; break;
            case 3: rotate -= Integer.rotateRight(rotate, rotate & 31) ^ Integer.rotateLeft(state, a & 31); break;
            default: stamp += state << (rotate & 31); break;
        }
        int lift = rotate + (rotate - seed);
        int spread = stamp ^ (lift + a) * 307;
        int fold = spread - (spread - seed - (spread ^ spread));
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        // Both operands are at least 1, so the loop below ends with x holding their gcd, for
        // example 21 and 14 reduce to 14 and 7 and then to 7.
        long y = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { long r = x % y; x = y; y = r; }
        // The int mix is sign-extended to long before the XOR.
        return x ^ (state ^ Integer.rotateLeft(fold, 20) + lift);
    }

    /**
     * Renames each key with a suffix from state that carries across entries, starting from a
     * byte-reversed seed.
     */
    public Map<String,String> digestMapKeys(Map<String,String> source, String prefix) {
        int state = seed;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccf83;
        int stamp = 980209539;
        Map<String,String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            state ^= stamp * rotate ^ (Integer.reverseBytes(stamp) ^ stamp);
            Integer.rotateRight(stamp, stamp & 31);
            int m = (h + state) * 619;
            for (int i = 0; i < 2; i++) {
                m ^= state ^ rotate;
                rotate += (rotate + m) * 571;
            }
            int pair;
            // The low two bits of m - seed choose how pair is built; 2 and 3 share the default.
            switch (m - seed & 3) {
                case 0: pair = m - ((rotate + state) + (rotate + rotate)); break;
                case 1: pair = m + Integer.rotateRight(rotate, seed & 31); break;
                default: pair = m - (state * rotate + (Integer.reverse(state) ^ rotate)); break;
            }
            stamp = state * rotate ^ (pair ^ seed);
            // Keys mapping to the same name overwrite each other, keeping the later value.
            String name = p + key + Integer.toHexString(Integer.rotateLeft(stamp, 5) ^ state ^ rotate);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so pieces keep the original text order and
     * join back to the cut input.
     */
    public List<String> splitWordsB(String value) {
        int state = seed;
        int stamp = 980209336;
        int rotate = Integer.reverse(state) ^ 0x3a6cceb8;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            int diff = rotate - ch;
            int sum = state + diff;
            stamp = (stamp ^ (rotate + sum) * 245) - diff;
            state = sum + (rotate >>> (seed & 31));
            for (int k = 2; k > 0; k--) {
                rotate -= state << (state & 31) ^ stamp - rotate;
                stamp ^= (state | k) ^ state & 0x362 ^ (seed + state) * 459;
            }
            cur.append(ch);
            // A piece ends when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(stamp, 31) ^ state ^ rotate) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one int per retained input and sorts the derived values by insertion sort, ascending
     * unless desc is true.
     */
    public int[] sortedCopyB(int[] values, boolean desc) {
        int state = seed;
        int stamp = 980209072;
        int rotate = Integer.reverse(state) ^ 0x3a6ccdb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // The three-element array is rebuilt each step; each element's low five bits set a
            // shift of stamp in the loop below.
            int[] arr = new int[]{(rotate + stamp) * 907, Integer.lowestOneBit(v) ^ rotate, rotate << (seed & 31)};
            for (int j = 0; j < 3; j++) state ^= stamp << (arr[j] & 31) ^ Integer.rotateLeft(rotate, rotate & 31);
            state ^= (v + stamp) * 221 - (rotate ^ rotate);
            rotate -= seed ^ state;
            for (int j = 0; j < 4; j++) {
                if (((rotate | seed) ^ rotate & 0x19) <= stamp) state ^= (Integer.lowestOneBit(seed) ^ stamp) + (state ^ stamp);
                else state *= rotate;
            }
            stamp += stamp >>> (state & 31);
            out[i] = Integer.rotateLeft(stamp, 15) ^ state ^ rotate;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals: each slot subtracts a packed long derived from the current element
     * from the previous total.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int stamp = 980209004;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccd6c;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long current = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int mixed = rotate ^ ((stamp | v) ^ stamp & 0x6a);
            // The low two bits of stamp rotated by itself pick the update; 2 and 3 share the
            // default.
            switch (Integer.rotateRight(stamp, stamp & 31) & 3) {
                case 0: mixed -= (seed ^ state) + (state - v); break;
                case 1: mixed ^= Integer.reverseBytes(mixed) ^ mixed ^ state * state; break;
                default: stamp ^= (mixed ^ v) - seed * mixed; break;
            }
            int step;
            // The branch compares a reversed-bit mix with stamp as signed ints.
            if ((Integer.reverse(mixed) ^ mixed) <= stamp) {
                stamp -= (v + stamp) * 317;
                step = mixed + state;
            } else {
                step = mixed + ((seed + mixed) * 797 + (state - v));
            }
            int sum = stamp + step;
            stamp += Integer.highestOneBit(stamp) ^ stamp;
            rotate = step ^ sum ^ (stamp + sum) * 803;
            state = sum ^ (rotate ^ sum);
            // High word (rotateLeft(stamp, 17) + rotate) ^ state, low word stamp unsigned,
            // subtracted with long wraparound.
            current -= (long) (Integer.rotateLeft(stamp, 17) + rotate ^ state) << 32 ^ stamp & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    /**
     * Same running-total layout as chainLongs, with a different per-element mix.
     */
    public long[] chainLongsB(int[] values) {
        int state = seed;
        int stamp = 980209385;
        int rotate = Integer.reverse(state) ^ 0x3a6ccee9;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long current = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int mixed = stamp + ((stamp << (stamp & 31)) + (state ^ rotate));
            rotate += ((mixed | v) ^ mixed & 0x1d3) - (rotate + mixed);
            int acc = mixed + ((rotate | mixed) ^ rotate & 0x257);
            for (int k = 2; k > 0; k--) {
                acc += acc - rotate - ((rotate | v) ^ rotate & 0xd2);
                rotate -= (rotate + k) * 395;
            }
            stamp = acc ^ (seed * state ^ acc + acc);
            // High word rotateLeft(stamp, 30) ^ state ^ rotate, low word stamp unsigned.
            current -= (long) (Integer.rotateLeft(stamp, 30) ^ state ^ rotate) << 32 ^ stamp & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    /**
     * Mixes one int after first passing n through a new HashDigest's mixValue, then runs one
     * switch-selected adjustment and a final fold.
     */
    public int mixIntE(int n) {
        int digest = new HashDigest().mixValue(n);
        int state = seed ^ digest;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccda3;
        int base = state - (state ^ digest);
        int stamp = base + ((base << (rotate & 31)) - ((rotate | seed) ^ rotate & 0x21b));
        // The low two bits of stamp ^ 0x3a6ccda3 choose among four adjustments.
        switch ((stamp ^ 0x3a6ccda3) & 3) {
            case 0: rotate += 980209059 * seed; break;
            case 1: rotate -= rotate << (seed & 31); break;
            case 2: stamp = (rotate + digest) * 897; break;
            default: rotate += (980209059 + seed) * 411 + ((stamp | digest) ^ stamp & 0x3c0); break;
        }
        int scaled = (rotate + stamp) * 523;
        // The digest's low five bits set the left shift, so a shift of 0 keeps scaled unchanged.
        int shifted = scaled << (digest & 31);
        int acc = stamp - (scaled - shifted ^ (stamp ^ stamp));
        return acc + (Integer.reverse(seed) ^ shifted ^ Integer.rotateLeft(acc, acc & 31))
                ^ Integer.rotateLeft(shifted * shifted, 18) - shifted;
    }

    /**
     * Builds a 12-slot histogram over the reversed first 64 characters.
     */
    public int[] charCountsB(String value) {
        int state = seed;
        int stamp = 980208869;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccce5;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            int mixed = rotate * stamp - (Integer.highestOneBit(stamp) ^ state);
            stamp ^= (state + state) * 645 - (seed ^ state);
            int v = mixed ^ stamp - ch;
            state ^= v + v + (Integer.bitCount(v) ^ state);
            // The condition holds when the masked state value is at most 2 as a signed int, which
            // includes every negative result.
            if (((state | state) ^ state & 0x22) <= 2) stamp = (v | v) ^ v & 0x63;
            else v += stamp - stamp + Integer.rotateLeft(v, stamp & 31);
            rotate = v - Integer.rotateRight(stamp, ch & 31);
            // The slot is the masked mix modulo 12 and the weight is 1 to 4.
            out[((Integer.rotateLeft(stamp, 7) + rotate ^ state) & Integer.MAX_VALUE) % 12] += (rotate & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with n and seed as the start state.
     */
    public byte[] mixBytesC(byte[] data, int n) {
        int state = n ^ seed;
        int stamp = 980208624;
        int rotate = Integer.reverse(state) ^ 0x3a6ccbf0;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int v = (stamp ^ (rotate * stamp ^ ((state | state) ^ state & 0xb6))) + ((rotate | state) ^ rotate & 0x2c5);
            state += Integer.rotateLeft(state, v & 31) + (state ^ v);
            // The bit count of rotate XORed with state picks one of four updates, two of which
            // also use the byte's low five bits.
            switch ((Integer.bitCount(rotate) ^ state) & 3) {
                case 0: v ^= state + v - (rotate >> (b & 31)); break;
                case 1: rotate ^= Integer.rotateLeft(state, b & 31); break;
                case 2: v += (state ^ v) - (v ^ b); break;
                default: rotate -= v * b; break;
            }
            rotate -= (b | state) ^ state & 0x270;
            stamp = v ^ (v + rotate) * 179;
            Integer.rotateLeft(rotate, seed & 31);
            for (int j = 0; j < 4; j++) stamp -= (seed + state) * 445;
            // Keeps the low 8 bits of (rotateLeft(stamp, 16) + rotate) ^ state.
            out[i] = (byte) (Integer.rotateLeft(stamp, 16) + rotate ^ state);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long; a null or empty input returns a value made
     * only from the starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int stamp = 980209265;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6cce71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // XOR of the high and low halves, truncated to int, so the long values 1 and 1L << 32
            // give the same folded value.
            int folded = (int) (raw ^ raw >>> 32);
            for (int j = 0; j < 3; j++) {
                if (((rotate | seed) ^ rotate & 0x30b) < rotate) rotate -= ((state | rotate) ^ state & 0x299) + (rotate - seed);
                else stamp ^= (Integer.bitCount(state) ^ rotate) - (state + rotate);
            }
            stamp = Integer.rotateRight(rotate, stamp & 31);
            rotate ^= (state + (stamp + folded) ^ (folded * rotate ^ ((stamp | stamp) ^ stamp & 0x30e))) << (seed & 31) ^ (stamp + stamp) * 193;
            state = (rotate + stamp) * 751 ^ Integer.rotateLeft(stamp, stamp & 31);
        }
        // High word rotateLeft(stamp, 16) ^ state ^ rotate, low word stamp unsigned.
        return (long) (Integer.rotateLeft(stamp, 16) ^ state ^ rotate) << 32 ^ stamp & 0xffffffffL;
    }

    /**
     * Produces one printable character per input character, reading the cut input back to front,
     * so the output length equals min(length, 64).
     */
    public String charsToString(String value) {
        int state = seed;
        int stamp = 980209153;
        int rotate = Integer.reverse(state) ^ 0x3a6cce01;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            for (int j = 0; j < 3; j++) {
                stamp -= state ^ rotate;
                state += seed * rotate;
            }
            rotate = Integer.rotateRight(state ^ state, state & 31) + Integer.rotateLeft(stamp, ch & 31);
            // state is compared with 31 after its update, and the else branch runs only on that
            // exact value.
            if (state != 31) stamp += rotate >> (rotate & 31) ^ (Integer.lowestOneBit(seed) ^ state);
            else rotate += (Integer.lowestOneBit(stamp) ^ stamp) + (stamp - state);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(stamp, 1) - rotate ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int in three accumulator rounds followed by a product fold.
     */
    public int mixIntF(int n) {
        int state = seed ^ n;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccdcc;
        int acc = 980209100 + ((state ^ 0x3a6ccdcc) + (n + state) * 987);
        for (int i = 0; i < 3; i++) {
            state += Integer.rotateLeft(acc, rotate & 31);
            // By precedence each round subtracts (seed | acc) ^ (acc & 0x1e0) ^ (state - rotate)
            // from acc.
            acc -= (seed | acc) ^ acc & 0x1e0 ^ state - rotate;
        }
        int mixed = acc + ((state ^ seed) + (state << (seed & 31)));
        int product = mixed * state;
        return state ^ Integer.rotateLeft(mixed, 29) - (product + product ^ rotate + state);
    }

    /**
     * Mixes up to the first 32 bytes with n and seed as the start.
     */
    public byte[] mixBytesD(byte[] data, int n) {
        int state = n ^ seed;
        int stamp = 980208644;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccc04;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // state += rotate - state leaves state equal to rotate in wrapped arithmetic.
            state += rotate - state;
            rotate ^= stamp * b;
            for (int j = 0; j < 3; j++) state ^= rotate - rotate + (Integer.highestOneBit(state) ^ rotate);
            stamp = (Integer.lowestOneBit(b) ^ rotate) + rotate * state;
            // Keeps the low 8 bits of (rotateLeft(stamp, 25) + rotate) ^ state.
            out[i] = (byte) (Integer.rotateLeft(stamp, 25) + rotate ^ state);
        }
        return out;
    }

    /**
     * Puts the first 32 values, read back to front, into buckets 0..8 of a sorted map, storing
     * each value XORed with rotate.
     */
    public Map<Integer,List<Integer>> bucketTreeMapB(int[] values) {
        int state = seed;
        int stamp = 980209532;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccf7c;
        Map<Integer,List<Integer>> out = new TreeMap<>();
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            int v = values[total - 1 - i];
            int acc = state + (stamp + rotate ^ ((seed | rotate) ^ rotate & 0x115));
            Integer.reverse(rotate);
            stamp = (acc ^ rotate) + (rotate - rotate);
            state = (seed + stamp) * 421;
            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(stamp, 11) ^ state ^ rotate) & Integer.MAX_VALUE) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ rotate);
        }
        return out;
    }

    /**
     * Mixes one int by subtracting three derived parts from the start state.
     */
    public int mixIntG(int n) {
        int[] parts = new int[3];
        int state = seed ^ n;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccee6;
        int shift = state & 31;
        int stamp = 0x3a6ccee6 ^ state >>> shift;
        parts[0] = seed ^ rotate;
        // parts[1] and parts[2] hold the same value, so state loses stamp << shift twice.
        parts[2] = parts[1] = stamp << shift;
        for (int i = 0; i < 3; i++) state -= parts[i];
        int tail = Integer.rotateLeft(state, n & 31) ^ rotate;
        int product = stamp * state;
        return state ^ Integer.rotateLeft(product + product ^ stamp, 21) + tail;
    }

    /**
     * Hashes the first 64 characters in forward order with n and seed as the start, so strings
     * that share their first 64 characters hash the same for equal n.
     */
    public int hashString(String value, int n) {
        int state = n ^ seed;
        int stamp = 980208874;
        int rotate = Integer.bitCount(state) ^ 0x3a6cccea;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            int mixed = stamp ^ (Integer.lowestOneBit(state) ^ rotate);
            int acc;
            // The branch depends on the wrapped difference of state and rotate, which state
            // updates elsewhere in the loop do not change within this method's loop body.
            if (state - rotate <= 9) {
                acc = (rotate | mixed) ^ mixed & 0x223;
                mixed = mixed & 0x24a ^ (mixed | state) ^ (Integer.highestOneBit(ch) ^ state);
            } else {
                acc = state + ch;
            }
            rotate = acc - (mixed ^ acc);
            stamp = mixed + (rotate - mixed + ((state | mixed) ^ state & 0x31f));
        }
        return Integer.rotateLeft(stamp, 16) ^ state ^ rotate;
    }

    /**
     * Returns running XOR totals: each slot is the previous slot XORed with a packed long from the
     * current element.
     */
    public long[] chainLongsC(int[] values) {
        int state = seed;
        int stamp = 980208694;
        int rotate = Integer.reverse(state) ^ 0x3a6ccc36;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long current = 0;
        for (int i = 0; i < out.length; i++) {
            // A fresh four-slot array each step holds the parts folded into rotate below.
            int[] parts = new int[4];
            int v = values[i];
            int mixed = rotate ^ ((state + stamp) * 327 ^ (state + v) * 77);
            stamp = (stamp | mixed) ^ mixed & 0x1d9 ^ ((seed | mixed) ^ mixed & 0xd1);
            rotate = mixed - (((state | mixed) ^ state & 0x3b5) + (Integer.reverse(stamp) ^ state));
            parts[0] = (state | stamp) ^ state & 0x267;
            parts[1] = v * stamp;
            parts[2] = Integer.rotateRight(stamp, rotate & 31);
            parts[3] = Integer.rotateLeft(rotate, state & 31);
            for (int j = 0; j < 4; j++) rotate ^= (Integer.reverseBytes(parts[j]) ^ rotate) - Integer.rotateRight(rotate, seed & 31);
            // XOR accumulation means equal packed values on two steps cancel out in the total.
            current ^= (long) (Integer.rotateLeft(stamp, 9) ^ state ^ rotate) << 32 ^ stamp & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs read back to front, each reduced by XOR of its halves.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int stamp = 980209156;
        int rotate = Integer.bitCount(state) ^ 0x3a6cce04;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            stamp ^= rotate + seed * state ^ state;
            state = (stamp + stamp - (Integer.rotateRight(stamp, state & 31) ^ stamp) + state) * 573;
            rotate = seed * stamp - ((int) (raw ^ raw >>> 32) + stamp) * 311;
        }
        // High word (rotateLeft(stamp, 23) + rotate) ^ state, low word stamp unsigned.
        return (long) (Integer.rotateLeft(stamp, 23) + rotate ^ state) << 32 ^ stamp & 0xffffffffL;
    }

    /**
     * Maps the first 32 values to mixed ints, each element's low five bits shifting rotate first.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        int stamp = 980208856;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6cccd8;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            rotate = rotate << (values[i] & 31) ^ ((stamp | stamp) ^ stamp & 0x148);
            state = state - seed - (stamp << (state & 31));
            for (int j = 0; j < 3; j++) {
                stamp += state + state ^ (rotate + state) * 627;
                // Each round triples rotate in wrapped arithmetic.
                rotate += rotate + rotate;
            }
            stamp += (stamp | rotate) ^ stamp & 0x259;
            for (int j = 0; j < 3; j++) {
                rotate ^= seed ^ stamp;
                state -= rotate >>> (rotate & 31);
            }
            out[i] = Integer.rotateLeft(stamp, 8) + rotate ^ state;
        }
        return out;
    }

    /**
     * Computes a gcd of offset inputs after a threshold-dependent setup and XORs a mix into it.
     */
    public long gcdMixB(int a, int b) {
        int state = a ^ b ^ seed;
        int rotate = Integer.reverse(state) ^ 0x3a6ccd27;
        int acc = rotate - (Integer.rotateLeft(980208935, seed & 31) ^ rotate * a);
        int big;
        // acc - seed is a wrapped difference, so large opposite values can land on either side of
        // 4.
        if (acc - seed < 4) {
            big = 980208935 + (acc ^ a);
            state += (seed ^ state) - state * acc;
        } else {
            big = ((0x3a6ccd27 | acc) ^ acc & 0x2c4) + (state << (state & 31));
        }
        // highestOneBit keeps only the top set bit of its operand, or 0 when the operand is 0.
        int top = Integer.highestOneBit(state ^ acc >>> (acc & 31)) ^ big;
        long x = Math.abs((long) a) + (top & 0xff) + 1L;
        long y = Math.abs((long) b) + (big & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { long r = x % y; x = y; y = r; }
        // top, rotateLeft(big, 3) and acc are XORed as ints and sign-extended before the XOR with
        // the gcd.
        return x ^ (top ^ Integer.rotateLeft(big, 3) ^ acc);
    }

    /**
     * Computes a gcd of offset inputs after four setup rounds and four rounds on sal.
     */
    public long gcdMixC(int a, int b) {
        int state = a ^ b ^ seed;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccd4e;
        for (int i = 0; i < 4; i++) {
            // The test compares a fixed reversed constant XORed with rotate against the round
            // number.
            if ((Integer.reverse(980208974) ^ rotate) != i) state = rotate + 980208974;
            else rotate -= (rotate + 980208974) * 121;
        }
        int mixed = rotate + (rotate + a) * 623 ^ (state + state ^ Integer.rotateLeft(980208974, a & 31));
        int sal = 980208974 + (Integer.lowestOneBit(mixed) ^ 0x3a6ccd4e);
        int level = mixed + (state - mixed);
        int acc = state ^ Integer.rotateRight(level, sal & 31) + (level + sal);
        // By precedence each round sets sal = (sal * acc) ^ ((acc | level) ^ (acc & 7)).
        for (int i = 0; i < 4; i++) sal = sal * acc ^ ((acc | level) ^ acc & 7);
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (sal & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) { long r = x % y; x = y; y = r; }
        // Both gcd operands are at least 1 and at most 2147483648 + 256, so the gcd fits a long.
        return x ^ (acc ^ Integer.rotateLeft(sal, 26) - level);
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one when the low bit of the mix
     * is zero.
     */
    public String[] splitWordsC0(String value) {
        int state = seed;
        int stamp = 980209043;
        int rotate = Integer.bitCount(state) ^ 0x3a6ccd93;
        String input = value == null ? "" : value;
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            int flipped = Integer.reverse(ch) ^ rotate;
            int sum = stamp + (flipped + (state + seed) * 229);
            int diff = rotate - (state << (state & 31) ^ seed * sum);
            int acc = (Integer.highestOneBit(state) ^ diff) - (state - sum);
            int shift = ch & 31;
            rotate = Integer.rotateLeft(state, shift) - (acc - diff);
            // A zero acc takes the else branch, which sets acc to seed ^ state.
            if (acc != 0) rotate ^= Integer.rotateLeft(acc, seed & 31);
            else acc += (seed ^ state) - acc;
            stamp = acc - (Integer.lowestOneBit(ch) ^ acc);
            if (((rotate | ch) ^ rotate & 0xc8) > ch) {
                rotate += stamp;
                stamp += Integer.rotateRight(rotate, shift) ^ (rotate + state) * 275;
            } else {
                state += (seed | rotate) ^ rotate & 0x212;
            }
            cur.append(ch);
            // Every emitted piece has at least one character, and the final partial piece is added
            // after the loop.
            if (((Integer.rotateLeft(stamp, 3) ^ state ^ rotate) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 32 values to mixed ints, with each value's low five bits choosing the
     * rotation in the branch test.
     */
    public int[] mixArrayC0(int[] values) {
        int stamp = 980208698;
        int rotate = Integer.reverseBytes(seed) ^ 0x3a6ccc3a;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int mixed = stamp - seed + (Integer.reverse(rotate) ^ rotate);
            int shift = v & 31;
            int acc;
            // The branch compares rotate rotated right by the value's low five bits with rotate
            // itself as signed ints.
            if (Integer.rotateRight(rotate, shift) > rotate) {
                stamp -= mixed - v;
                acc = mixed + (stamp + v ^ mixed - seed);
            } else {
                acc = mixed ^ ((seed | stamp) ^ stamp & 0x35e);
            }
            int step = acc + ((v | stamp) ^ stamp & 0x13f ^ Integer.rotateLeft(stamp, acc & 31));
            rotate -= (stamp >> (rotate & 31)) + (step >> shift);
            int tail = step - stamp * step;
            // Each of the three rounds subtracts (tail + rotate) * 843 in wrapped arithmetic.
            for (int j = 0; j < 3; j++) rotate -= (tail + rotate) * 843;
            out[i] = Integer.rotateLeft(stamp, 20) + rotate ^ tail + (rotate ^ stamp);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |rotate| + 1, so outputs
     * keep their input's sign.
     */
    public double[] scaleDoubles2(double[] values) {
        int state = seed;
        int stamp = 980209102;
        int rotate = Integer.reverseBytes(state) ^ 0x3a6ccdce;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= (rotate | seed) ^ rotate & 0x114;
            int shift = bits & 31;
            int spun = Integer.rotateLeft(rotate, shift);
            int mixed = stamp - ((stamp + bits) * 247 + seed * stamp) ^ spun + (rotate - seed);
            // The else branch runs only when rotate >>> shift is exactly 13.
            if (rotate >>> shift != 13) {
                stamp = mixed + ((mixed >>> (mixed & 31)) - seed * mixed);
                state ^= Integer.reverseBytes(bits) ^ state ^ stamp * state;
            } else {
                stamp = mixed ^ Integer.highestOneBit(seed);
            }
            // rotate is not changed inside the loop, so every element shares the same divisor,
            // |rotate| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(stamp, 30) ^ state ^ rotate) & 0x7f) + 1.0) / (Math.abs((double) rotate) + 1.0);
        }
        return out;
    }
}
