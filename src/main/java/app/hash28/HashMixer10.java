/*
 * Deterministic integer mixing routines that turn ints, longs, bytes, strings, int matrices and
 * string maps into scrambled values, bucket maps, histograms, character splits and sorted derived
 * arrays. Each method starts local acc, state and mix registers from the public seed field and
 * fixed constants, then carries them from one element to the next, so an element's output also
 * reflects every step before it. Nothing is kept between calls, so apart from twistAndMix, which
 * also calls Mixer3, a result depends only on the arguments and the current seed. Inputs are
 * bounded before any work: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16
 * and hashRange to 64 outputs, with null inputs acting as empty. All arithmetic wraps silently,
 * and the 64-bit results pack one int into the high half and another into the low half.
 */
package app.hash28;

import app.hash58.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

    /**
     * Public and non-final, so code outside the class can reassign it; each method reads it when
     * called, so a change affects every later result. The default 223407 equals 6981 * 32 + 15, so
     * seed & 31 is 15 wherever that rotate or shift distance appears.
     */
    public int seed = 223_407;
    public final long salt;

    /**
     * Assigns only salt; seed keeps the value from its field initializer.
     */
    public HashMixer10() {
        salt = 194741378L;
    }

    /**
     * Emits one int per slot by advancing acc, state and mix once per round; because the registers
     * carry over, out[i] reflects every round up to and including round i.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int state = 194742204;
        int mix = Integer.bitCount(acc) ^ 0xB9B87BC;
        // A longer array is cut to its first 32 slots and null gives a zero-length result, so
        // out.length is min(length, 32).
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Since ^ binds looser than + and -, this parses as state ^ ((acc * mix) - (acc + acc)
            // * 49), with every product wrapping at 32 bits.
            int step = state ^ acc * mix - (acc + acc) * 49;
            int next = mix ^ step + step - (Integer.reverseBytes(seed) ^ step);
            state = step - (acc + step) * 731;
            // Rotation distances use only the low five bits, so acc & 31 keeps the distance in
            // 0..31 whatever the sign of acc.
            mix = next + Integer.rotateLeft(next, acc & 31);
            for (int r = 0; r < 1; r++) {
                mix ^= state + mix + (acc - seed);
                state += (seed + state) * 655;
            }
            for (int r = 0; r < 3; r++) {
                // The test is re-run in each of the three rounds and is a signed comparison on the
                // wrapped sum acc + acc; only the else path changes acc, which can flip the
                // outcome of later rounds.
                if (acc + acc > state) {
                    mix ^= Integer.rotateRight(acc, state & 31);
                } else {
                    acc += mix * acc;
                }
            }
            // Parses as (rotateLeft(state, 31) - mix) ^ acc; rotating left by 31 is the same as
            // rotating right by 1.
            out[i] = Integer.rotateLeft(state, 31) - mix ^ acc;
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters, left to right, as one character from ' ' (32) to
     * '_' (95); output at position i depends on input characters 0..i, so editing one character
     * changes that position and every later one but none before it.
     */
    public String mixString(String s) {
        int acc = seed;
        int state = 194742073;
        int mix = 0xB9B8739 ^ Integer.bitCount(acc);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Four rounds stir acc and mix before the current character is folded in, so even a
            // repeated character produces different output at different positions.
            for (int r = 0; r < 4; r++) {
                mix += Integer.lowestOneBit(acc) ^ acc;
                // state >> uses the arithmetic shift, so a negative state fills with one bits; for
                // example -8 >> 1 is -4.
                acc -= (state >> (acc & 31)) + (acc + state);
            }
            // Parses as (mix | ch) ^ (mix & 46) ^ (mix + ch), because + binds tighter than & and &
            // tighter than ^.
            acc -= (mix | ch) ^ mix & 46 ^ mix + ch;
            // The right side is (acc - ch) ^ (acc - acc), and acc - acc is 0, so this amounts to
            // state ^= acc - ch.
            state ^= acc - ch ^ acc - acc;
            mix ^= (seed + acc) * 657 + (ch + acc);
            // Keeping six low bits gives 0..63 and adding 32 maps that to 32..95; low bits 0 give
            // ' ' and low bits 63 give '_'.
            int ch2 = ((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 63) + 32;
            sb.append((char) ch2);
        }
        return sb.toString();
    }

    /**
     * Puts a derived value for each of up to 32 slots into one of eight buckets; the TreeMap lists
     * bucket keys 0..7 in ascending order, holds only buckets that received something, and keeps
     * each list in slot order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int acc = seed;
        int state = 194741867;
        int mix = 0xB9B866B ^ Integer.reverse(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // mix ^ mix cancels, so this sets mix to x exactly; the mixing rounds below then start
            // from the slot's own value.
            mix ^= mix ^ x;
            for (int r = 0; r < 2; r++) {
                // The product wraps at 32 bits, so a large positive sum can become negative and
                // take the first branch.
                if ((state + acc) * 169 <= acc) {
                    mix += (mix ^ x) + (mix + state);
                } else {
                    mix ^= Integer.rotateLeft(mix, acc & 31);
                }
            }
            // x ^ x is 0 for any x, so zero is always 0 and drops out of the sum below.
            int zero = acc ^ acc;
            int low = Integer.lowestOneBit(state) ^ mix;
            // The stored value is mix ^ x taken after the rounds, not the input slot itself.
            int value = mix ^ x;
            int sum = state + (low + value);
            acc = zero + ((Integer.reverseBytes(seed) ^ sum) + (Integer.bitCount(sum) ^ zero));
            // >>> shifts in zeros; when x & 31 is 0 state equals sum unchanged, and a distance of
            // 31 leaves only the top bit of sum.
            state = sum >>> (x & 31);
            // Masking clears the sign bit so the remainder is 0..7; without it a negative value
            // would give a negative key, since -5 % 8 is -5 in Java.
            int bucket = ((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 0x7fffffff) % 8;
            // Lists are created on first use, so a bucket exists only once it holds at least one
            // value.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value);
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of prefix, original key and a hex suffix, keeping the
     * input's iteration order; because the registers carry between entries, a key's suffix depends
     * on all entries iterated before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741437;
        int mix = Integer.reverse(acc) ^ 0xB9B84BD;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new, empty map rather than null.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same
            // way, so a null value is stored as the text "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int spread = mix - state - (acc - state);
            // (mix | mix) is mix, so the inner part is mix ^ (mix & 853); xor-ing with mix again
            // leaves folded equal to mix & 853.
            int folded = mix ^ ((mix | mix) ^ mix & 853);
            acc += folded;
            for (int i = 0; i < 3; i++) {
                // acc ^ acc cancels, so each of the three rounds subtracts spread * spread, using
                // the spread updated in the round before.
                folded -= acc ^ acc ^ spread * spread;
                spread ^= Integer.bitCount(spread) ^ acc;
            }
            mix = folded - ((Integer.lowestOneBit(seed) ^ spread) - (folded + spread));
            state = h + acc + (spread + mix);
            int mixed = Integer.rotateLeft(state, 22) - mix ^ acc;
            // toHexString gives the unsigned hex form without leading zeros, 1 to 8 lowercase
            // digits, e.g. 0 gives "0" and -1 gives "ffffffff"; if two entries produce the same
            // final key, put keeps the later value at the earlier insertion position.
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one; x is symmetric in a and b, but rndShift comes from a alone, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0xB9B8640;
        Integer.rotateRight(x, seed & 31);
        Integer.highestOneBit(x);
        int rndShift = a & 31;
        for (int i = 0; i < 4; i++) {
            // The right side reads only x, so every pass gives the same value: (x | x) ^ (x & 257)
            // is x with bits 0 and 8 cleared, xor-ed with 194741824 * x.
            mix = 194741824 * x ^ ((x | x) ^ x & 257);
        }
        int product = mix * x;
        int shift = (0xB9B8640 ^ mix) + product - ((seed + mix) * 389 - ((x | mix) ^ x & 179));
        // The two low bits after rotation pick one of four branches; value 3 falls to default.
        switch (Integer.rotateLeft(mix, rndShift) & 3) {
            case 0:
                x -= (shift ^ x) - (x >>> rndShift);
                break;
            case 1:
                mix -= mix >>> (shift & 31);
                break;
            case 2:
                // mix - mix is 0, so this is x ^= -product.
                x ^= mix - mix - product;
                break;
            default:
                x -= x >>> rndShift;
        }
        int sum = mix + (x ^ shift);
        int rest = x - (sum + sum);
        // Parses as (rotateLeft(shift, 14) + sum) ^ rest.
        return Integer.rotateLeft(shift, 14) + sum ^ rest;
    }

    /**
     * Same key-suffix scheme as hashMapKeys, but acc triples on every entry, so with the default
     * seed it runs 670221, 2010663, 6031989 and so on, wrapping at 32 bits.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741878;
        int mix = Integer.reverse(acc) ^ 0xB9B8676;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Subtracting state ^ seed from state isolates how xor-ing with seed moves state; the
            // result is zero only when seed is 0.
            int diff = state - (state ^ seed);
            acc += acc + acc;
            int shifted = diff + (acc >>> (diff & 31));
            // Both the shift and the comparison are signed; shifting left can push set bits into
            // the sign position and make the left side negative.
            if (acc << (shifted & 31) > h) {
                int folded = acc ^ (Integer.reverse(seed) ^ acc) - (acc + acc) * 735;
                // folded appears on both sides of the xor and cancels, so acc becomes
                // Integer.reverseBytes(shifted).
                acc = folded ^ (Integer.reverseBytes(shifted) ^ folded);
            } else {
                // acc ^ acc cancels and so does mix ^ mix, leaving mix equal to
                // Integer.reverse(h), the key's hash with its bit order reversed.
                mix ^= Integer.reverse(h) ^ acc ^ (acc ^ mix);
            }
            mix -= Integer.rotateLeft(acc, mix & 31);
            state = shifted ^ (mix ^ acc) - (acc + shifted) * 821;
            int mixed = Integer.rotateLeft(state, 28) - mix ^ acc;
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds prefixed keys with hex suffixes like hashMapKeys, advancing acc, state and mix once
     * per entry in iteration order.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741597;
        int mix = Integer.reverse(acc) ^ 0xB9B855D;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            if ((mix + seed) * 759 == state) {
                // mix - (mix + acc) is -acc, so in this branch mix becomes the negation of acc.
                mix -= mix + acc;
            } else {
                state += mix - mix;
            }
            // Parses as mix ^ (acc + mix).
            int hv = mix ^ acc + mix;
            int h = (hv + seed) * 741 - (hv & 439 ^ (hv | state));
            int sum = seed + acc;
            mix = (Integer.rotateRight(h, acc & 31) ^ sum) + h;
            for (int i = 0; i < 3; i++) {
                // state >> is arithmetic, so a negative mix shifts in one bits; each of the three
                // rounds also adds twice the current state, so state grows fast and wraps.
                state -= (mix >> (acc & 31)) - (state + state);
                acc -= state >> (seed & 31);
            }
            // Parses as (rotateLeft(state, 19) + mix) ^ acc.
            int mixed = Integer.rotateLeft(state, 19) + mix ^ acc;
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: each slot's packed 64-bit value is subtracted from accacc and out[i]
     * is the total after slot i, so every element carries all earlier slots.
     */
    public long[] mixToLongs(int[] values) {
        int acc = seed;
        int state = 194741833;
        int mix = 0xB9B8649 ^ Integer.bitCount(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long accacc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // (mix | mix) ^ (mix & 272) is mix with bits 4 and 8 cleared; the rotation amount mix
            // & 31 comes from the old mix before the assignment.
            mix = state + ((mix | mix) ^ mix & 272) + seed + Integer.rotateRight(mix, mix & 31);
            Integer.lowestOneBit(acc);
            // acc - acc is 0, and 0 ^ y is y, so this is acc = acc >>> (seed & 31), a logical
            // shift that is 15 places with the default seed.
            acc = acc - acc ^ acc >>> (seed & 31);
            // mix ^ mix cancels, leaving highestOneBit(x) ^ acc; highestOneBit is 0 for x == 0 and
            // 0x80000000 for any negative x.
            state = Integer.highestOneBit(x) ^ acc ^ (mix ^ mix);
            // The branch is picked by the two low bits of acc ^ state, values 0 to 3.
            switch ((acc ^ state) & 3) {
                case 0:
                    mix ^= (acc >>> (acc & 31)) + ((x | acc) ^ acc & 630);
                    break;
                case 1:
                    acc += mix ^ state ^ Integer.rotateLeft(acc, mix & 31);
                    break;
                case 2:
                    acc += (x + acc) * 655 - ((acc | mix) ^ acc & 302);
                    break;
                case 3:
                    acc ^= x + mix;
                    break;
                default:
                    state += mix ^ acc ^ state >> (acc & 31);
            }
            // Three additions of seed add 3 * seed to acc, wrapping at 32 bits.
            for (int y = 0; y < 3; y++) {
                acc += seed;
            }
            // The int is sign-extended to long and shifted into the high half, and state &
            // 0xFFFFFFFFL fills the low half without sign extension; those halves do not overlap,
            // so the xor joins them.
            accacc -= (long) (Integer.rotateLeft(state, 1) ^ acc ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = accacc;
        }
        return out;
    }

    /**
     * Scrambles one int; the branch depends on whether the byte-swapped input xor a constant is
     * negative.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int mix = Integer.reverseBytes(x) ^ 0xB9B86B7;
        int acc = x + mix * 194741943;
        int spread;
        // acc - acc is 0, so the branch runs whenever mix is zero or positive.
        if (acc - acc <= mix) {
            // mix ^ mix is 0, so spread is acc rotated left by its own low five bits.
            spread = (mix ^ mix) + Integer.rotateLeft(acc, acc & 31);
            acc = acc * 194741943 - (spread >> (v & 31));
        } else {
            spread = (mix ^ v) - (Integer.reverseBytes(v) ^ 0xB9B86B7);
        }
        // spread ^ spread cancels; highestOneBit(acc) ^ acc clears the top set bit of acc, so
        // 0b1011 gives 0b0011 and 0 stays 0.
        int tail = 194741943 + Integer.rotateRight(acc, seed & 31) + (spread ^ spread ^ (Integer.highestOneBit(acc) ^ acc));
        for (int i = 0; i < 2; i++) {
            // lowestOneBit(seed) is 1 for the odd default seed; tail - (1 ^ tail) runs twice on
            // the updated tail.
            tail -= Integer.lowestOneBit(seed) ^ tail;
        }
        // Parses as ((v + acc) * 547) ^ acc.
        int head = (v + acc) * 547 ^ acc;
        int rest = spread - (Integer.reverseBytes(head) ^ tail);
        return head ^ Integer.rotateLeft(tail, 30) ^ rest;
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed text into pieces;
     * concatenating the returned pieces gives that reversed prefix, and no piece is empty because
     * a cut always follows an appended character.
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int state = 194742032;
        int mix = 0xB9B8710 ^ Integer.bitCount(acc);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // state ^ (mix ^ state) cancels state, so folded equals mix.
            int folded = state ^ (mix ^ state);
            int shifted = mix - (mix >> (folded & 31));
            // The product wraps, so this equality can hold for values that differ before overflow.
            if ((folded + seed) * 433 == acc) {
                state = (acc << (shifted & 31)) + (folded & 756 ^ (folded | acc));
                acc -= (state ^ ch) + (seed + acc) * 513;
            } else {
                state = folded ^ (Integer.lowestOneBit(ch) ^ acc) - (Integer.lowestOneBit(seed) ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                acc ^= (state | state) ^ state & 725;
            }
            // Parses as shifted ^ ((acc ^ (acc & 609)) ^ ((acc + acc) * 165)).
            mix = shifted ^ ((acc | acc) ^ acc & 609 ^ (acc + acc) * 165);
            cur.append(ch);
            int idx = Integer.rotateLeft(state, 28) ^ acc ^ mix;
            // A piece closes when the two low bits of idx are both zero; the character just
            // appended ends that piece.
            if ((idx & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut become the final piece, so "abc" with no cuts
        // returns the single piece "cba".
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks up to 32 slots from the last to the first and files x ^ mix under a key 0..12; the
     * LinkedHashMap lists buckets in the order they were first hit during that backward walk.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int acc = seed;
        int state = 194741649;
        int mix = Integer.reverseBytes(acc) ^ 0xB9B8591;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[len - 1 - i];
            int sh = x & 31;
            // Parses as acc - ((state >> sh) ^ ((mix | acc) ^ (mix & 107))), with sh taken from
            // the slot's own low five bits.
            int diff = acc - (state >> sh ^ ((mix | acc) ^ mix & 107));
            acc = mix + diff + (diff + seed);
            int next;
            if (Integer.rotateLeft(mix, sh) >= state) {
                next = acc - x ^ mix;
                acc -= Integer.rotateRight(state, next & 31) - state * state;
            } else {
                next = mix - ((mix | acc) ^ mix & 153);
            }
            mix = next - Integer.rotateRight(next, seed & 31);
            // The product wraps, so this is true exactly when (acc + acc) * 131 comes out positive
            // after overflow.
            if ((acc + acc) * 131 >= 1) {
                acc = mix - seed ^ acc;
            } else {
                mix ^= Integer.reverse(acc) ^ acc ^ state >>> (state & 31);
            }
            state = state - mix ^ (Integer.reverseBytes(x) ^ acc);
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(state, 31) + mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /**
     * Builds one derived value per slot and returns those values sorted, not the inputs; the
     * result has min(length, 32) elements.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int acc = seed;
        int state = 194742263;
        int mix = 0xB9B87F7 ^ Integer.reverseBytes(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Shifts bind tighter than ^, so this is ((state >>> (acc & 31)) ^ (mix >> (seed &
            // 31))) - (seed + state) * 41.
            acc = (state >>> (acc & 31) ^ mix >> (seed & 31)) - (seed + state) * 41;
            for (int j = 4; j > 0; j--) {
                // Parses as ((mix | j) ^ (mix & 101)) > 17, tested for j = 4, 3, 2, 1 in turn.
                if (((mix | j) ^ mix & 101) > 17) {
                    mix += (Integer.bitCount(seed) ^ state) - (Integer.lowestOneBit(seed) ^ acc);
                } else {
                    state -= (acc | acc) ^ acc & 133 ^ ((seed | acc) ^ acc & 570);
                }
            }
            mix ^= state - state;
            // j takes 1 then 0, so bitCount(j) is 1 in the first round and 0 in the second.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(j) ^ state) < acc) {
                    mix += state << (seed & 31) ^ ((acc | acc) ^ acc & 842);
                } else {
                    acc += (Integer.highestOneBit(state) ^ acc) + Integer.rotateLeft(mix, seed & 31);
                }
            }
            work[i] = Integer.rotateLeft(state, 7) + mix ^ acc;
        }
        // Insertion sort
        for (int k = 1; k < len; k++) {
            int key = work[k];
            int j = k - 1;
            // An element moves left past every smaller one, so asc true gives non-increasing order
            // and false gives non-decreasing; e.g. {3, 1, 2} with asc true becomes {3, 2, 1}. The
            // strict comparison leaves equal values in their original order.
            while (j >= 0 && (asc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Derives one value per slot with its own mixing rounds, then sorts those values with the same
     * insertion step as sortInts.
     */
    public int[] sortIntsByFlag(int[] values, boolean asc) {
        int acc = seed;
        int state = 194742297;
        int mix = Integer.reverseBytes(acc) ^ 0xB9B8819;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int next = acc + (Integer.highestOneBit(state) ^ acc);
            // Parses as state += ((mix | x) ^ (mix & 64)) + (mix + x) * 791.
            state += ((mix | x) ^ mix & 64) + (mix + x) * 791;
            for (int j = 0; j < 3; j++) {
                // Parses as next -= (mix * x) ^ (mix - seed).
                next -= mix * x ^ mix - seed;
                mix += Integer.rotateLeft(mix, state & 31) - (state - seed);
            }
            mix -= (next + next) * 593 - (mix + next);
            acc = next - (mix >> (seed & 31));
            work[i] = Integer.rotateLeft(state, 24) + mix ^ acc;
        }
        // With at most 32 elements the worst case is 32 * 31 / 2 = 496 shifts, so the quadratic
        // sort stays cheap.
        for (int k = 1; k < len; k++) {
            int key = work[k];
            int j = k - 1;
            while (j >= 0 && (asc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Produces one packed long per step for min(64, max(0, start)) steps: a negative start gives
     * an empty list and 100 gives 64 entries.
     */
    public List<Long> hashRange(int start) {
        int state = 194741612;
        int mix = 0xB9B856C ^ Integer.bitCount(seed ^ start);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int[] m = new int[4];
            // x counts down from n - 1 to 0 and is the only per-step input.
            int x = n - 1 - i;
            int bits = Integer.bitCount(seed) ^ state;
            // acc restarts from seed each step, so only state and mix carry from one step to the
            // next.
            int acc = seed;
            int folded = state ^ mix + acc;
            int spread = mix + ((acc + bits) * 659 ^ (bits ^ acc));
            m[0] = bits >> (bits & 31);
            m[1] = Integer.highestOneBit(x) ^ folded;
            m[2] = Integer.rotateRight(bits, seed & 31);
            m[3] = Integer.reverseBytes(bits) ^ folded;
            for (int j = 0; j < 4; j++) {
                // Each pass sets folded to 2 * folded + m[j] - 2 * spread, so the four entries of
                // m are folded in order.
                folded += m[j] + folded - (spread + spread);
            }
            mix = spread + (((spread | x) ^ spread & 352) + (folded - bits));
            // Only this branch updates bits, and the updated bits feed the packed result below.
            if (Integer.rotateLeft(bits, folded & 31) >= bits) {
                bits = bits - x - (mix >>> (x & 31));
                state = folded - (Integer.lowestOneBit(folded) ^ bits ^ seed * bits);
            } else {
                state = folded + (folded + bits);
            }
            // The high half is (rotateLeft(state, 2) - mix) ^ bits and the low half is state,
            // joined as in the other packed results.
            out.add((long) (Integer.rotateLeft(state, 2) - mix ^ bits) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus one hex digit pair from 0 to
     * 1f; because the suffix comes from running state, equal items at different positions can land
     * under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        Integer.bitCount(acc);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int state = 194742286;
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item hashes as 0 here and is keyed as "" plus the suffix below.
            int h = s == null ? 0 : s.hashCode();
            // Parses as (acc >>> (state & 31)) ^ ((acc + seed) * 803).
            int shift = acc >>> (state & 31) ^ (acc + seed) * 803;
            state = acc << (acc & 31);
            switch (shift * acc & 3) {
                case 0:
                    // shift - shift is 0, so this branch resets acc to 0.
                    acc = shift - shift;
                    break;
                case 1:
                    state = shift ^ state;
                    break;
                case 2:
                    shift -= Integer.highestOneBit(h) ^ state;
                    break;
                default:
                    // shift ^ shift is 0, so this is shift ^= seed ^ acc.
                    shift ^= (shift ^ shift) + (seed ^ acc);
            }
            int zero = acc ^ acc;
            int mixed = shift + (zero - (state - seed)) - state * acc;
            acc += ((mixed | seed) ^ mixed & 224) + (acc - state);
            // Parses as (acc ^ (rotateLeft(state, 31) + mixed)) & 31, a value 0..31 written as "0"
            // to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((acc ^ Integer.rotateLeft(state, 31) + mixed) & 31);
            Integer old = out.get(key);
            // A new key starts at 1 and a repeated key adds 1, so the counts sum to the number of
            // items processed.
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Takes the gcd of two offset magnitudes and xors it with mixing output.
     */
    public long hashGcd(int a, int b) {
        int acc = a ^ b ^ seed;
        int state = 194741588;
        int mix = 0xB9B8554 ^ Integer.reverseBytes(acc);
        for (int i = 0; i < 2; i++) {
            if ((state + mix) * 567 != state) {
                state += state + state + ((acc | mix) ^ acc & 106);
            } else {
                acc ^= (state ^ acc) + (acc + i);
            }
        }
        Integer.rotateLeft(acc, a & 31);
        for (int i = 0; i < 4; i++) {
            // Each of the four passes subtracts seed * mix with mix unchanged, so state loses 4 *
            // seed * mix, wrapping.
            state -= seed * mix;
        }
        int folded = state ^ mix * state;
        int x = acc - (mix - acc);
        // folded - (folded - x) is x, so hashB equals x and both operands get the same offset.
        int hashB = folded - (folded - x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps both operands at least 1; e.g. a = 5, b = 11 with x & 255 = 6 gives p = 12, q
        // = 18, and the loop ends with p = 6.
        long p = Math.abs((long) a) + (x & 255) + 1L;
        long q = Math.abs((long) b) + (hashB & 255) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The inner int, x ^ (rotateLeft(hashB, 10) - mix), is sign-extended to long before the
        // xor, so a negative value sets all of the high 32 bits.
        return p ^ (x ^ Integer.rotateLeft(hashB, 10) - mix);
    }

    /**
     * Spreads up to 64 characters, read from last to first, over six bins; each character adds 1
     * to 4, so the bins sum to between n and 4n.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int state = 194741754;
        int mix = Integer.reverseBytes(acc) ^ 0xB9B85FA;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int folded = acc ^ (state ^ seed) + ((state | mix) ^ mix & 266);
            // folded - folded is 0, so state is always 0 when the switch below runs.
            state = folded - folded;
            // The branch comes from the two low bits of the wrapped product mix * seed.
            switch (mix * seed & 3) {
                case 0:
                    mix ^= state - ch;
                    break;
                case 1:
                    mix ^= state - ch + (folded + mix) * 371;
                    break;
                case 2:
                    mix += state - folded;
                    break;
                case 3:
                    state ^= seed + state - mix * state;
                    break;
                default:
                    folded -= (seed + state) * 873;
            }
            for (int j = 0; j < 3; j++) {
                // Parses as (folded & 503) ^ (seed | folded) ^ (mix - state).
                folded = folded & 503 ^ (seed | folded) ^ mix - state;
                mix ^= (folded + folded) * 503;
            }
            mix ^= Integer.rotateLeft(folded, seed & 31);
            int sum = folded + (Integer.reverse(seed) ^ mix);
            acc = sum - sum * sum;
            // Clearing the sign bit keeps the bin index in 0..5.
            int b = ((Integer.rotateLeft(state, 13) ^ acc ^ mix) & 0x7fffffff) % 6;
            out[b] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Like splitChunks it reads the first 64 characters backwards and returns non-empty pieces
     * that join to the reversed prefix, but it cuts on a different test.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int mix = 0xB9B8853 ^ Integer.reverseBytes(acc);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] m = new int[3];
            char ch = str.charAt(n - 1 - i);
            m[0] = acc + acc;
            m[1] = acc * ch;
            m[2] = acc - ch;
            for (int j = 0; j < 3; j++) {
                // >>> shifts in zeros; a distance of 0 subtracts mix from itself and leaves 0,
                // while 31 subtracts only the top bit.
                mix -= mix >>> (m[j] & 31);
            }
            int folded = seed ^ mix;
            cur.append(ch);
            int idx = Integer.rotateLeft(folded, 24) ^ acc ^ mix;
            // A piece closes whenever bit 1 of idx is clear.
            if ((idx & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Renames keys with prefix and hex suffix like hashMapKeys, feeding four derived values
     * through mix for each entry.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741467;
        int mix = Integer.bitCount(acc) ^ 0xB9B84DB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] hs = new int[4];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            hs[0] = Integer.rotateRight(state, state & 31);
            hs[1] = seed + acc;
            hs[2] = (mix + h) * 649;
            hs[3] = acc * mix;
            for (int i = 0; i < 4; i++) {
                // Each of the four passes subtracts bitCount(hs[i]) ^ acc, and bitCount is 0..32.
                mix -= Integer.bitCount(hs[i]) ^ acc;
            }
            // acc - (acc + h) is -h, so acc becomes the negated key hash.
            acc -= acc + h;
            // Parses as mix += (acc | h) ^ (acc & 361).
            mix += (acc | h) ^ acc & 361;
            int hv = h & 31;
            state ^= Integer.rotateLeft(acc, hv);
            // + binds tighter than &, so the selector is (acc + acc) & 3.
            switch (acc + acc & 3) {
                case 0:
                    mix = (state + seed) * 263 + Integer.rotateLeft(acc, seed & 31);
                    break;
                case 1:
                    mix ^= state + state - (seed ^ mix);
                    break;
                case 2:
                    mix += Integer.rotateLeft(acc, seed & 31) ^ state - mix;
                    break;
                default:
                    state += ((seed | mix) ^ mix & 212) - Integer.rotateLeft(mix, hv);
            }
            // Parses as (rotateLeft(state, 3) - mix) ^ acc.
            int mixed = Integer.rotateLeft(state, 3) - mix ^ acc;
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array still returns a value built
     * from seed and the constants.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int state = 194741939;
        int mix = 0xB9B86B3 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Each long is folded to an int by xor-ing its halves, keeping the low 32 bits;
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (value ^ value >>> 32);
            acc = (seed * mix ^ state * mix) + acc;
            int foo = mix - (state + v + (Integer.lowestOneBit(v) ^ acc));
            int bar;
            int j = 4;
            // The do-while body runs four times, for j = 4, 3, 2, 1, and bar keeps the value from
            // the last pass.
            do {
                int square = acc - v ^ acc * acc;
                bar = square & 129 ^ (square | acc);
            } while (--j > 0);
            int sum = foo + (foo ^ bar);
            state = (sum + acc) * 503;
            mix = sum ^ (sum ^ state ^ acc - sum);
        }
        // High half is (rotateLeft(state, 20) + mix) ^ acc and low half is state, joined without
        // overlap.
        return (long) (Integer.rotateLeft(state, 20) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Derives one value per slot and returns them sorted with the same insertion step as sortInts.
     */
    public int[] sortIntsOrdered(int[] values, boolean asc) {
        int acc = seed;
        int state = 194741457;
        int mix = 0xB9B84D1 ^ Integer.reverseBytes(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // mix ^ mix is 0, so state becomes (state & 115) ^ (state | seed).
            state = (state & 115 ^ (state | seed)) - (mix ^ mix);
            mix = (acc >>> (seed & 31)) - (mix + x) * 715;
            Integer.rotateRight(mix, x & 31);
            for (int j = 0; j < 2; j++) {
                mix = Integer.highestOneBit(state) ^ acc;
            }
            // Parses as acc -= (x + mix) ^ rotateRight(mix, seed & 31).
            acc -= x + mix ^ Integer.rotateRight(mix, seed & 31);
            work[i] = Integer.rotateLeft(state, 20) + mix ^ acc;
        }
        for (int k = 1; k < len; k++) {
            int key = work[k];
            int j = k - 1;
            while (j >= 0 && (asc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a packed long, skipping null rows and reading
     * each row from its last column to its first; ragged rows are fine because each row's own
     * length is used.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int state = 194742240;
        int mix = 0xB9B87E0 ^ Integer.reverse(acc);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                // i runs 1 then 0, so Integer.reverseBytes(i) contributes 0x01000000 in the first
                // pass and 0 in the second.
                for (int i = 1; i >= 0; i--) {
                    acc += mix >> (x & 31);
                    // Parses as state ^= reverseBytes(i) ^ mix ^ (acc + mix).
                    state ^= Integer.reverseBytes(i) ^ mix ^ acc + mix;
                }
                // state + (acc - state) is acc, so sum is just the current acc.
                int sum = state + (acc - state);
                state = sum - ((mix + acc) * 385 - ((sum | acc) ^ sum & 813));
                int product = mix + mix * state;
                // product cancels, leaving folded as bitCount(state), a value from 0 to 32.
                int folded = product ^ (Integer.bitCount(state) ^ product);
                mix = folded - ((state + acc) * 787 - (acc - folded));
                // Signed comparison of a wrapped product against the raw element value.
                if ((mix + seed) * 819 > x) {
                    mix ^= acc - x;
                    acc += (state | acc) ^ state & 33 ^ (Integer.reverseBytes(state) ^ mix);
                } else {
                    acc -= (Integer.lowestOneBit(seed) ^ acc) - (acc >>> (mix & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 18) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters, read backwards, over twelve bins, adding 1 to 4 per character.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int state = 194741680;
        int mix = Integer.reverseBytes(acc) ^ 0xB9B85B0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Equivalent to state *= ch + 1, wrapping at 32 bits.
            state += state * ch;
            for (int j = 0; j < 2; j++) {
                if (acc + mix > state) {
                    state ^= acc * ch;
                } else {
                    acc = seed + state ^ (mix + seed) * 221;
                }
            }

            mix += (seed + acc) * 429;
            // ch & 31 sets the shift, so two characters that differ by 32, such as 'A' and 'a',
            // shift by the same amount.
            acc ^= acc << (ch & 31);
            // Clearing the sign bit keeps the bin index in 0..11.
            int id = ((Integer.rotateLeft(state, 13) ^ acc ^ mix) & 0x7fffffff) % 12;
            out[id] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Unlike splitChunks this reads the first 64 characters in forward order, so the returned
     * pieces join back to that prefix; the list is a plain ArrayList the caller may change.
     */
    public List<String> splitChunksList(String s) {
        int acc = seed;
        int state = 194741487;
        int mix = Integer.reverse(acc) ^ 0xB9B84EF;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sh = mix & 31;
            // << shifts in zeros, and a distance of 0 leaves state unchanged.
            int left = acc + ((state << sh) + (state + state) * 433);
            int right = state + ((state >>> sh) - (mix ^ state));
            // Parses as ((left | right) ^ (left & 988)) - (right + ch).
            state = ((left | right) ^ left & 988) - (right + ch);
            acc = left - Integer.rotateLeft(left, left & 31);
            for (int j = 0; j < 1; j++) {
                acc += Integer.rotateRight(state, ch & 31);
                state ^= Integer.lowestOneBit(acc);
            }
            cur.append(ch);
            int idx = Integer.rotateLeft(state, 9) - mix ^ acc;
            // A piece closes only when bits 0 and 2 of idx are both clear.
            if ((idx & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Renames keys with prefix and hex suffix like hashMapKeys, updating acc, state and mix once
     * per entry.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741770;
        int mix = Integer.reverse(acc) ^ 0xB9B860A;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc = acc + mix - Integer.rotateLeft(mix, state & 31);
            int doubled = state + state;
            Integer.rotateLeft(acc, mix & 31);
            for (int i = 0; i < 3; i++) {
                mix += state - state;
            }
            // doubled holds twice the state from before this entry, so the new state is that minus
            // (seed + mix) * 403.
            state = doubled - (seed + mix) * 403;
            for (int i = 0; i < 4; i++) {
                // state ^ mix equals mix only when state is 0, so any nonzero state takes the
                // rotation branch.
                if ((state ^ mix) != mix) {
                    mix = Integer.rotateRight(acc, state & 31);
                } else {
                    acc -= mix + acc;
                }
            }
            // Parses as mix ^ (((h + mix) * 657) ^ (state - mix)).
            int folded = mix ^ ((h + mix) * 657 ^ state - mix);
            mix = folded + (Integer.rotateRight(state, folded & 31) + (Integer.reverseBytes(acc) ^ state));
            int mixed = Integer.rotateLeft(state, 20) - mix ^ acc;
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like hashGcd, takes a gcd of offset magnitudes, here offset by mixing values r and q.
     */
    public long hashPairGcd(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0xB9B869A;
        // (mix | mix) ^ (mix & 637) is mix with the bits of 637 cleared, compared signed against
        // the literal.
        if (((mix | mix) ^ mix & 637) < 194741914) {
            mix = (mix | acc) ^ acc & 667 ^ (seed ^ acc);
        } else {
            // acc ^ acc cancels inside, so the right side is acc ^ (194741914 + acc) and the
            // update leaves acc = 194741914 + acc.
            acc ^= acc ^ acc ^ 194741914 + acc;
        }
        int x = acc - (mix - seed);
        // x - x is 0, so p is (0xB9B869A | mix) ^ 640.
        int p = ((0xB9B869A | mix) ^ 640) - (x - x);
        int shift = p & 31;
        int r = Integer.rotateRight(mix, shift);
        int sum = p + (mix >>> shift);
        int q = sum - (Integer.lowestOneBit(sum) ^ mix);

        // The low two bits of mix rotated by a & 31 pick the branch; value 3 falls to default.
        switch (Integer.rotateLeft(mix, a & 31) & 3) {
            case 0:
                q ^= Integer.rotateRight(mix, r & 31) ^ (r ^ r);
                break;
            case 1:
                r -= r ^ q;
                break;
            case 2:
                q += (q >> (q & 31)) - (r ^ r);
                break;
            default:
                r ^= Integer.rotateLeft(q, q & 31);
        }

        // Both operands are at least 1, so the loop always starts with a nonzero divisor and
        // returns a gcd of at least 1.
        long pa = Math.abs((long) a) + (r & 255) + 1L;
        long qb = Math.abs((long) b) + (q & 255) + 1L;
        while (qb != 0) {
            long t = pa % qb;
            pa = qb;
            qb = t;
        }
        // The int on the right is sign-extended before the xor and parses as (rotateLeft(q, 11) -
        // mix) ^ r.
        return pa ^ (Integer.rotateLeft(q, 11) - mix ^ r);
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with key xor-ed into the starting acc so
     * different keys give different streams.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int state = 194742127;
        int mix = Integer.reverse(acc) ^ 0xB9B876F;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int rotated = Integer.rotateLeft(mix, acc & 31) - (acc ^ acc);
            mix = state << (state & 31) ^ mix;
            state = rotated ^ Integer.lowestOneBit(state - (mix + mix));
            // True when (b - 1) * rotated wraps to 0: always for b == 1 or rotated == 0, and also
            // e.g. for rotated == 0x80000000 with any odd b.
            if (b * rotated == rotated) {
                int square = mix + (mix * mix + (Integer.bitCount(seed) ^ rotated));
                mix = square + (square - seed + Integer.rotateRight(rotated, seed & 31));
            } else {
                rotated ^= Integer.bitCount(state);
            }
            // (mix + rotated) ^ mix ^ rotated leaves only the carry bits of the addition; 3 + 1
            // gives 4 ^ 3 ^ 1 = 6.
            acc = mix + rotated ^ (mix ^ rotated);
            int comb = Integer.rotateLeft(state, 3) + mix ^ acc;
            // The cast keeps the low eight bits, so 0x1FF becomes (byte) -1.
            out[i] = (byte) comb;
        }
        return out;
    }

    /**
     * Returns running totals: each slot's packed value is subtracted from accum and out[i] holds
     * the total after slot i.
     */
    public long[] mixIntsToLongs(int[] values) {
        int acc = seed;
        int state = 194742093;
        int mix = 0xB9B874D ^ Integer.bitCount(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int j = 0; j < 2; j++) {
                // The second pass rotates the acc left by the first pass, by the same distance
                // state & 31.
                acc ^= Integer.rotateLeft(acc, state & 31);
            }
            for (int j = 4; j > 0; j--) {
                mix += Integer.rotateLeft(state, x & 31) ^ (Integer.reverseBytes(x) ^ mix);
                // acc is overwritten each pass, so after the loop it equals the final mix + 1.
                acc = mix + j;
            }
            // Parses as state -= (seed | state) ^ (state & 350).
            state -= (seed | state) ^ state & 350;
            // & and << bind tighter than ^, so the low half (state & 0xFFFFFFFFL) is xor-ed with
            // the sign-extended high half shifted up 32.
            accum -= state & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(state, 18) + mix ^ acc) << 32;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Renames keys with prefix and hex suffix like hashMapKeys; the key's hash feeds state and mix
     * for that entry.
     */
    public Map<String, String> indexMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 194741651;
        int mix = Integer.bitCount(acc) ^ 0xB9B8593;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int spread = state + ((Integer.reverseBytes(h) ^ acc) - state * h);
            for (int i = 0; i < 3; i++) {
                spread ^= Integer.lowestOneBit(spread);
                mix += Integer.rotateLeft(acc, i & 31) ^ (acc + acc) * 901;
            }
            // Parses as (mix >>> (acc & 31)) + ((seed | acc) ^ (acc & 893)).
            state = (mix >>> (acc & 31)) + ((seed | acc) ^ acc & 893);
            // mix >>> (h & 31) uses the key hash as a shift distance, so keys whose hashes share
            // their low five bits shift mix by the same amount.
            mix += (mix >>> (h & 31)) - (h + state) * 405;
            int mixed = Integer.rotateLeft(state, 9) - mix ^ acc;
            out.put(pre + k + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: each slot's packed value is added to accum and out[i] holds the sum
     * through slot i, wrapping at 64 bits.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int state = 194741516;
        int mix = Integer.bitCount(acc) ^ 0xB9B850C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            state -= mix >>> (seed & 31);
            // mix ^ mix is 0, so next starts as acc.
            int next = acc + (mix ^ mix);
            for (int j = 0; j < 1; j++) {
                next = next + Integer.rotateLeft(next, mix & 31) - (seed + state);
            }
            int rotated = Integer.rotateLeft(mix, mix & 31);
            mix += rotated - (next ^ seed);
            acc = next + (mix - seed + (next - x));
            // High half is (rotateLeft(state, 26) - mix) ^ acc and low half is state, joined
            // without overlap before adding.
            accum += (long) (Integer.rotateLeft(state, 26) - mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Derives one value per slot and sorts them with the same insertion step as sortInts.
     */
    public int[] sortIntsFlagged(int[] values, boolean asc) {
        int acc = seed;
        int state = 194742096;
        int mix = Integer.reverse(acc) ^ 0xB9B8750;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int next = state + mix * mix;
            mix ^= Integer.lowestOneBit(next) ^ acc;
            for (int j = 0; j < 2; j++) {
                // For j = 0 this is true when next is negative; for j = 1, next ^ 1 < 1 holds when
                // next is negative or exactly 1.
                if ((next ^ j) < j) {
                    next ^= (mix + mix) * 569 + acc * next;
                } else {
                    // Parses as mix -= rotateRight(mix, seed & 31) ^ (mix << j).
                    mix -= Integer.rotateRight(mix, seed & 31) ^ mix << (j & 31);
                }
            }
            // The rotation distance is taken from next & 31 before state is assigned.
            state = next - Integer.rotateLeft(acc, next & 31);
            work[i] = Integer.rotateLeft(state, 20) + mix ^ acc;
        }
        for (int q = 1; q < len; q++) {
            int key = work[q];
            int w = q - 1;
            while (w >= 0 && (asc ? work[w] < key : work[w] > key)) {
                work[w + 1] = work[w];
                w--;
            }
            work[w + 1] = key;
        }
        return work;
    }

    /**
     * Runs the input through a new Mixer3 per call, then mixes the result with seed into one int.
     */
    public int twistAndMix(int v) {
        int twisted = new Mixer3().twistInt(v);
        int acc = seed ^ twisted;
        int mix = Integer.bitCount(acc) ^ 0xB9B8808;
        int shift = acc & 31;
        int spread = acc + (Integer.rotateLeft(mix, shift) - (acc >>> shift));
        // Depends only on mix, since both numbers are fixed; rotation uses mix & 31.
        int state = 0xB9B8808 ^ Integer.rotateLeft(194742280, mix & 31);
        int doubled = spread + spread ^ (seed + mix) * 429;
        // Signed comparison; xor-ing in the lowest set bit of mix can raise or lower state
        // depending on whether that bit was already set in state.
        if ((Integer.lowestOneBit(mix) ^ state) > state) {
            mix = (doubled + doubled) * 691;
        } else {
            state ^= (mix >>> (seed & 31)) - Integer.rotateLeft(doubled, state & 31);
        }
        // Inner part is state ^ ((doubled + doubled) - (seed + state) * 495); after rotating left
        // by 18 the result is (rotated + mix) ^ doubled.
        return Integer.rotateLeft(twisted ^ (state ^ doubled + doubled - (seed + state) * 495), 18) + mix ^ doubled;
    }

    /**
     * Walks the matrix in the same capped, right-to-left, null-row-skipping order as hashMatrix
     * but mixes each value differently.
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = seed;
        int state = 194742262;
        int mix = 0xB9B87F6 ^ Integer.reverse(acc);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                int t = (acc + x) * 561;
                int square = state * state;
                int spread = mix ^ (state + state) * 619 + square;
                for (int k = 0; k < 3; k++) {
                    // Parses as (spread - square) ^ (seed + t); square and t are fixed for the
                    // element, so each of the three passes changes spread only through its
                    // previous value.
                    spread = spread - square ^ seed + t;
                }
                int shift = spread & 31;
                // The branch comes from the two low bits of spread rotated right by its own low
                // five bits.
                switch (Integer.rotateRight(spread, shift) & 3) {
                    case 0:
                        state = Integer.rotateLeft(state, seed & 31);
                        break;
                    case 1:
                        spread -= t * spread + (t ^ x);
                        break;
                    case 2:
                        state ^= Integer.reverse(spread);
                        break;
                    case 3:
                        spread ^= state >>> shift;
                        break;
                    default:
                        t ^= spread * state;
                }
                int rest = spread - state * state;
                acc = t ^ rest;
                int sum = seed + acc;
                // rest appears on both sides and cancels, leaving mix = reverseBytes(x) ^ sum.
                mix = rest ^ (Integer.reverseBytes(x) ^ rest ^ sum);
            }
        }
        return (long) (Integer.rotateLeft(state, 4) - mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 characters, left to right, into characters ' ' to '_' like mixString, with
     * its own update rules.
     */
    public String encodeChars(String s) {
        int acc = seed;
        int state = 194742074;
        int mix = Integer.reverse(acc) ^ 0xB9B873A;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int low = state + (Integer.lowestOneBit(state) ^ acc);
            int next = mix + acc - (Integer.bitCount(low) ^ acc);
            // Parses as low + ((low | ch) ^ (low & 171)).
            int folded = low + ((low | ch) ^ low & 171);
            mix = next + (Integer.bitCount(seed) ^ folded ^ (Integer.reverse(ch) ^ next));
            acc -= Integer.rotateRight(acc, mix & 31) + Integer.rotateLeft(mix, 1);
            // - binds tighter than ^, so this is folded ^ ((bitCount(acc) ^ folded) - (acc + ch) *
            // 5).
            int spread = folded ^ (Integer.bitCount(acc) ^ folded) - (acc + ch) * 5;
            int bits = Integer.bitCount(ch) ^ mix;
            // Parses as (spread >> (seed & 31)) ^ bits, an arithmetic shift of 15 places with the
            // default seed.
            state = spread >> (seed & 31) ^ bits;
            int k = Integer.rotateLeft(state, 31) ^ acc ^ mix;
            // Six low bits plus 32 keep each output character between 32 and 95.
            int ch2 = (k & 63) + 32;
            out.append((char) ch2);
        }
        return out.toString();
    }
}
