/*
 * Provides deterministic hashing and scrambling routines over ints, strings, int and double
 * arrays, int matrices and string maps. Each routine seeds its own local accumulators from the
 * public state field and fixed constants. No method writes state or any other field, so the same
 * input with the same state always gives the same result, while changing state changes the
 * results. Arrays are read up to 32 elements, matrices up to 16 by 16 cells and strings up to 64
 * characters, and anything past those caps is ignored. A null argument is treated as empty.
 */
package app.hash117;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps.
 */
public final class HashMixer5 {
    /** Mutable state */
    public int state = 303512;

    /** Fixed salt, set by the constructor. */
    public final long salt;

    /**
     * Assigns only salt; state keeps its field initializer until a caller assigns it, and the
     * methods below read state without changing it.
     */
    public HashMixer5() {
        salt = 780403226L;
    }

    /** Mixes a single int with the state through a few shift/rotate rounds. */
    public int mixInt(int x) {
        // Folds x into state and byte-swaps the result, so the starting value depends on both the
        // argument and the current state, and every later step builds on it.
        int seeded = Integer.reverseBytes(state ^ x) ^ 0x2e8405bc;
        // Multiplication and subtraction bind before XOR, so this is the constant plus ((constant
        // times seeded) XOR (constant minus x)), all in wrapping 32-bit arithmetic.
        int spread = 780404156 + (780404156 * seeded ^ 780404156 - x);
        // Shift counts are masked to 0..31 because Java uses only the low five bits of an int
        // shift count; masking makes that explicit, e.g. seeded ending in binary 100101 gives a
        // shift of 5.
        int shifted = (spread << (seeded & 0x1f)) + (spread << (spread & 0x1f));
        int left = seeded ^ shifted;
        int st = state;
        int mid = seeded + (shifted & 0x1ff ^ (shifted | st) ^ seeded * x);
        int right = (st + mid) * 801;
        // The loop below runs exactly four passes: rounds takes 4, 3, 2 and 1, and the check
        // breaks once it reaches 0. Each pass feeds right into left and then left back into right.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The unsigned shift fills left with zeros from the top whatever its sign; the XOR
            // term is right with its highest set bit cleared, so a negative right loses its sign
            // bit.
            left = left >>> (x & 0x1f) ^ (Integer.highestOneBit(right) ^ right);
            right += Integer.reverseBytes(mid) ^ left;
            rounds = next;
        }
        // AND binds before XOR, and the final & 3 keeps two bits, giving 0 to 3: 0 adds x and left
        // to right, 1 applies the multiply-based update to left, and 2 or 3 apply the shift-based
        // update.
        int selector = ((left | right) ^ left & 0x3a7) & 3;
        if (selector != 0) {
            left -= selector != 1 ? (x ^ mid) - (left >> (mid & 0x1f)) : (mid + left) * 431 ^ (left + right) * 267;
        } else {
            right += x + left;
        }
        // Rotation keeps all 32 bits of right, unlike a shift, before the three running values are
        // XORed into the result.
        return Integer.rotateLeft(right, 1) ^ left ^ mid;
    }

    /** Takes an array of ints, returns a Map from bucket index (0..6) to the mixed ints in that bucket. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketizeInts(int[] ints) {
        // A LinkedHashMap keeps buckets in the order they are first hit. A bucket that no element
        // lands in is absent, not mapped to an empty list.
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        if (ints == null) return out;
        int cap = 32; // limit to avoid huge allocs
        // Only the first 32 elements are read; for a 40-element array, elements 32 to 39 never
        // reach the output.
        int n = Math.min(ints.length, cap);

        // st, walk and mask carry over from one element to the next, so an element's bucket
        // depends on every element before it, and reordering the input can change all later
        // buckets.
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int walk = 780404004;
        int mask = reversed ^ 0x2e840524;

        for (int idx = 0; idx < n; idx++) {
            int v = ints[idx];
            int r = st - (Integer.rotateRight(mask, walk & 0x1f) + (Integer.lowestOneBit(state) ^ st));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Integer.lowestOneBit(walk) ^ walk clears walk's lowest set bit, so this branch
                // is taken only when walk is 29 or 30, whose cleared forms are 28; walk = 28
                // clears to 24 and takes the else branch.
                if ((Integer.lowestOneBit(walk) ^ walk) == 28) {
                    mask ^= mask - mask ^ walk - walk;
                } else {
                    mask -= ((walk | r) ^ walk & 0x16b) - Integer.rotateLeft(mask, mask & 0x1f);
                }
                rounds = next;
            }
            // walk advances by a rotation of itself driven by the element's low five bits, which
            // is what makes later buckets depend on earlier values.
            walk += Integer.rotateLeft(walk, v & 0x1f);
            st = (r << (walk & 0x1f)) + (r ^ v);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative and
            // the bucket is 0 to 6; e.g. a masked value of 20 gives 20 % 7 = 6.
            int bucket = ((Integer.rotateLeft(walk, 12) + mask ^ st) & 0x7fffffff) % 7;

            java.util.List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The list stores v XOR the current mask, not v itself. Equal inputs at different
            // positions can go to different buckets, and each one is added separately.
            list.add(Integer.valueOf(v ^ mask));
        }

        return out;
    }

    /** Counts occurrences of trimmed strings, each suffixed with a mixed hex digit. */
    public java.util.Map<String,Integer> countStrings(String[] strings) {
        // Keys appear in the order they are first produced, because a LinkedHashMap preserves
        // insertion order.
        java.util.Map<String,Integer> counts = new java.util.LinkedHashMap<String,Integer>();
        if (strings == null) return counts;

        final int cap = 32;
        // Elements past index 31 are neither hashed nor counted.
        int n = Math.min(strings.length, cap);

        int st = state;
        // seed starts from the bit-reversed state and is replaced after each element with a value
        // that includes that element's hash, chaining the elements together.
        int seed = Integer.reverse(st) ^ 0x2e840310;

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // safe handling
            int hash = (s == null ? 0 : s.hashCode());

            int t = seed ^ (seed ^ 0x2e840310);
            int count = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The sum wraps, so this is not the same as st > 0; e.g. st = 2,000,000,000
                // overflows the left side to a negative number and takes the else branch. The loop
                // runs one pass.
                if (780403472 + st > 780403472) {
                    t = t + st ^ state * t;
                } else {
                    st = t + next;
                }
                rounds = next;
            }
            seed = (t + hash) * 25;
            int base = st ^ (Integer.bitCount(seed) ^ 0x2e840310) - (780403472 - st);
            // Four subtract-and-shift passes. The shift is arithmetic, so a negative base fills
            // with ones from the top.
            for (int k = 0; k < 4; k++) {
                base -= (Integer.reverseBytes(state) ^ base) + (base >> (state & 0x1f));
            }
            st = base + Integer.rotateRight(base, base & 0x1f);
            String raw = strings[i];
            // The suffix is the low five bits of a mixed value in lowercase hex, so it is 0 to 9,
            // a to f or 10 to 1f; e.g. " abc " with a value of 26 becomes "abc1a". Because the
            // suffix follows the running state, equal strings may be counted under different keys,
            // and different strings can meet, as "a" plus "1f" and "a1" plus "f" both give "a1f".
            String normalized = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(780403472, 27) ^ st ^ seed) & 0x1f);

            // A key seen before gets its old count plus one; a new key starts at 1.
            Integer prev = counts.get(normalized);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(normalized, count);
        }

        return counts;
    }

    /** Splits the reversed string into chunks at mixed boundaries. */
    public String[] splitChunks(String str) {
        // At most 64 characters are split, and the rest of a longer string is ignored.
        final int MAX = 64;
        java.util.List<String> out = new java.util.ArrayList<String>();
        // A null string becomes empty, so the loop does not run and a zero-length array is
        // returned.
        if (str == null) str = "";
        int len = Math.min(str.length(), MAX);
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int carry = 780403416;
        int bias = reversed ^ 0x2e8402d8;

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index runs from len - 1 down to 0, so for a string longer than 64 only the first
            // 64 characters are read, starting at index 63; for "abc" the order is c, b, a.
            char ch = str.charAt(len - 1 - i); // iterate in reverse
            int vote = carry ^ st - carry - (carry >> (bias & 0x1f));
            int mixed = vote + (Integer.rotateRight(bias, ch & 0x1f) - (vote - vote));
            st += (st | mixed) ^ st & 0x2a;
            int diff = bias - (st * mixed - ((state | bias) ^ bias & 0x12b));
            bias = diff ^ Integer.highestOneBit(mixed) ^ mixed - diff;
            int first;
            int second;
            // Signed comparison. The first branch also advances st, so the two paths leave
            // different st values for the next character.
            if ((bias ^ st) <= bias) {
                st += bias * mixed + ((mixed | ch) ^ mixed & 0xd6);
                first = st + bias;
                second = st << (state & 0x1f);
            } else {
                first = (mixed | ch) ^ mixed & 0x3b8;
                second = state + bias;
            }
            // carry ties the next character's vote to this character's outcome, so each boundary
            // depends on all the characters already read.
            carry = mixed ^ first + second;
            cur = cur.append(ch); // append current char

            // A chunk is closed when bits 1 and 2 of the mixed value are both zero, which the & 6
            // mask tests, and bit 0 does not matter; e.g. a value ending in binary 001 closes a
            // chunk and 010 does not. Because the character is appended first, every chunk has at
            // least one character.
            if (((Integer.rotateLeft(carry, 16) ^ st ^ bias) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // finalize
        if (cur.length() > 0) out.add(cur.toString());

        // The trailing partial chunk is added just before this, so joining the returned chunks in
        // order gives exactly the reversed 64-character prefix, with no character dropped or
        // repeated.
        return out.toArray(new String[out.size()]);
    }

    /** Dense mixing with the state; returns int[] of the same length as input (capped at 32). */
    public int[] mixArray(int[] input) {
        final int CAP = 32;
        // The output length equals the number of elements read: 0 for null, otherwise at most 32.
        int n = (input == null) ? 0 : Math.min(input.length, CAP);
        int[] out = new int[n];

        int st = state;
        int reversed = Integer.reverseBytes(st);
        int keyA = 780403689;
        int keyB = reversed ^ 0x2e8403e9;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // keyA * st wraps, so v is compared against the overflowed product. The else branch
            // multiplies keyB by state, which sets keyB to 0 whenever state is 0.
            if (keyA * st > v) {
                st -= Integer.rotateRight(keyA, keyA & 0x1f);
                keyA += (keyB ^ keyB) + (keyB >>> (v & 0x1f));
            } else {
                keyB *= state;
            }
            int t = keyA - (((state | keyA) ^ keyA & 0x3bc) + (st << (st & 0x1f)));
            int crush = keyB - st * st;
            st += (st + crush) * 513 ^ (t ^ crush);
            // Clearing crush's top set bit leaves its two low bits unchanged unless crush is 1, 2
            // or 3; e.g. crush = 7 gives selector 3, while crush = 3 gives 1. Case 0 pulls crush
            // and t into st, 1 XORs a rotation of crush into st, 2 adjusts t, and 3 adds
            // v-dependent bits to st.
            int selector = (Integer.highestOneBit(crush) ^ crush) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        st += (st | v) ^ st & 0x303;
                    } else {
                        t -= crush - v;
                    }
                } else {
                    st ^= Integer.rotateRight(crush, v & 0x1f);
                }
            } else {
                st -= crush - t - ((state | crush) ^ crush & 0x5c);
            }
            // Both keys are rebuilt from this element's t, crush and v, so out[i] depends on every
            // earlier element as well as on input[i].
            keyA = t ^ (Integer.bitCount(state) ^ crush ^ (t + st) * 263);
            keyB = crush - ((st + st) * 331 - (v ^ keyA));
            out[i] = Integer.rotateLeft(keyA, 20) ^ st ^ keyB;
        }

        return out;
    }

    /** Scrambles each int with a running sponge value. Returns new int[]. */
    public int[] scrambleInts(int[] input) {
        final int CAP = 32;
        int reversed = Integer.reverseBytes(state);
        int sponge = 780403517;
        int carry = reversed ^ 0x2e84033d;
        int n = (input == null) ? 0 : Math.min(input.length, CAP);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // sponge holds the previous element's rotated value, which links each output to the
            // one before it.
            int x = sponge + input[i];
            int step = carry + (x * 867 ^ (sponge ^ sponge));
            int scaled = x * 133;
            // The rotation amount comes from scaled's own low five bits, e.g. scaled ending in
            // binary 00011 rotates by 3.
            int rotated = Integer.rotateRight(scaled, scaled & 0x1f);
            int selector = scaled - scaled & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        step -= step - step ^ scaled * scaled;
                    } else {
                        scaled = state ^ step;
                    }
                } else {
                    rotated = (Integer.reverse(rotated) ^ rotated) - (rotated + rotated);
                }
            } else {
                scaled = (scaled + state) * 923 + (step + step);
            }
            // sponge becomes rotated and is then carried to the next element through x.
            sponge = rotated + (step - step);
            for (int j = 0; j < 2; j++) {
                step += ((sponge | sponge) ^ sponge & 0x123) + (scaled - step);
            }
            // carry is rebuilt from this element's sponge and step and feeds the next element's
            // step.
            carry = (sponge << (sponge & 0x1f)) - (step & 0x24d ^ (step | step));
            out[i] = scaled ^ Integer.rotateLeft(sponge, 12) ^ carry;
        }

        return out;
    }

    /** Single-string hash that uses seed and state. Returns int. */
    public int hashString(String s, int seed) {
        final int CAP = 64;
        // The caller's seed is XORed with state, so the same string gives different hashes for
        // different seeds.
        int accA = seed ^ state;
        int reversed = Integer.reverseBytes(accA);
        int accB = 780403887;
        int accC = reversed ^ 0x2e8404af;
        // A null or empty string skips the loop, and the result then depends only on seed and
        // state.
        String ss = (s == null) ? "" : s;

        int len = Math.min(ss.length(), CAP);

        for (int i = 0; i < len; i++) {
            // The char widens to an int from 0 to 65535, so it alters only the low 16 bits of accA
            // directly.
            accA ^= ss.charAt(i);
            int q = accC - (accC >> (accC & 0x1f));
            accA -= Integer.rotateRight(accB, accA & 0x1f);
            int st = state;
            // q * st wraps. When state is 0 the test reduces to 0 < q, and when state is 1 it is
            // never true.
            if (q * st < q) {
                accB ^= (accB << (accA & 0x1f)) - ((q | accA) ^ q & 0x2e8);
                q -= st ^ accB ^ (q + st) * 689;
            } else {
                accA += Integer.reverse(accA) ^ accB;
            }
            accC = q ^ accB + accB;
        }

        // Combines the three accumulators; each one has taken part in every character's update.
        return Integer.rotateLeft(accB, 25) ^ accA ^ accC;
    }

    /** Applies a state-dependent digest to a single value. */
    public int mixCode(int value) {
        // value and state meet first here, so changing either one changes every later
        // intermediate.
        int digest = state ^ value;
        int left = ((Integer.bitCount(digest) ^ 0x2e84047d) + digest) * 39 - (digest + value) * 777;
        int shift = value & 0x1f;
        // shift is the low five bits of value, so value = 37 rotates the constant left by 5.
        int right = 780403837 - (Integer.rotateLeft(780403837, shift) - (left + value));
        int mixed = left + (Integer.rotateRight(left, left & 0x1f) ^ left * right);
        int folded = digest - (right ^ value);
        Integer.rotateRight(folded, shift);
        Integer.rotateRight(mixed, mixed & 0x1f);
        // Two passes fold folded and right into mixed. XOR binds after AND and addition, so folded
        // & 0x1b0 and mixed + folded are formed first.
        for (int i = 0; i < 2; i++) {
            mixed ^= (folded | right) ^ folded & 0x1b0 ^ mixed + folded;
        }
        // Multiplication binds before &, so the selector is the low two bits of folded squared, in
        // wrapping arithmetic.
        int selector = folded * folded & 3;
        if (selector != 0) {
            if (selector != 1) {
                right = mixed * value;
            } else {
                right -= (state | folded) ^ folded & 0x373;
            }
        } else {
            mixed += (state + mixed) * 15 + (value ^ folded);
        }
        return mixed ^ folded ^ (folded ^ Integer.rotateLeft(right, 10));
    }

    /** Mixes each int into a running long accumulator and returns the accumulator after each step. */
    public long[] accumulateLongs(int[] input) {
        final int CAP = 32;

        // st, acc and seed carry over from one element to the next, and carry builds a running
        // XOR, so each output depends on every earlier element.
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 780403448;
        int seed = reversed ^ 0x2e8402f8;
        int n = (input == null) ? 0 : Math.min(input.length, CAP);
        long[] out = new long[n];
        long carry = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int branch;
            // The arithmetic shift keeps acc's sign, so a negative acc stays negative and passes
            // the test for any non-negative v.
            if (acc >> (seed & 0x1f) < v) {
                int product = seed * v;
                branch = (seed ^ (product ^ product)) + (Integer.highestOneBit(acc) ^ st);
            } else {
                branch = seed - ((state ^ st) - Integer.rotateLeft(seed, v & 0x1f));
            }
            int shift = v & 0x1f;
            int next = acc + ((branch | branch) ^ branch & 0x145) - (branch >> shift);
            seed = branch + (branch * next - Integer.rotateLeft(st, shift));
            // The XOR cancels the old st, leaving st equal to the number of set bits in v, from 0
            // to 32; e.g. v = 7 gives 3.
            st ^= Integer.bitCount(v) ^ st;
            acc = next + (seed - v);
            // The shift binds before XOR, and so does the AND, so the mixed value fills the high
            // word and acc the low word. Masking with 0xffffffffL stops a negative acc from
            // sign-extending: acc = -1 widens to 0xffffffffffffffff but contributes only
            // 0x00000000ffffffff.
            carry ^= (long) (Integer.rotateLeft(acc, 4) - seed ^ st) << 32 ^ acc & 0xffffffffL;
            // out[i] is the running XOR after element i, not a value for element i alone.
            out[i] = carry;
        }
        return out;
    }

    /** A small hash that runs a few rounds depending on the state, returns an int. */
    public int hashOne(int v) {
        // x starts as state XOR v and its set-bit count seeds s, so inputs with the same popcount
        // after the XOR share s.
        int x = state ^ v;
        int bits = Integer.bitCount(x);
        int h = 780403301;
        int s = bits ^ 0x2e840265;
        int t = s - ((state | 0x2e840265) - (s - s)) ^ Integer.rotateRight(780403301, x & 0x1f);

        int r = 4;
        // The do-while runs four passes, r going 4, 3, 2, 1. Each pass grows either h or x, never
        // both.
        do {
            // Clearing h's lowest set bit and comparing with 24 picks the branch; a negative
            // result, or one below 24, updates x instead of h.
            if ((Integer.lowestOneBit(h) ^ h) >= 24) {
                h += t + v;
            } else {
                x += x * x + (state + h) * 475;
            }
        } while (--r > 0);

        int folded = t ^ ((h | h) ^ h & 0x2c);
        int st = state;
        // The shift of x by v's low five bits and the XOR with a half rotation of h spread both
        // running values over all 32 bits.
        return (x ^ ((folded | st) ^ folded & 0x2ba) + (x << (v & 0x1f))) + (st + h) * 389 ^ Integer.rotateLeft(h, 16) + folded;
    }

    /** Linear scan that returns the last index whose mixed value matches the key, or -1. */
    public int findIndex(int[] arr, int key) {
        final int CAP = 32;

        // seed depends on key, so the same array gives a different mixed sequence for each key
        // searched.
        int seed = state ^ key;
        int reversed = Integer.reverseBytes(seed);
        int probe = 780404113;
        int score = reversed ^ 0x2e840591;
        int n = (arr == null) ? 0 : Math.min(arr.length, CAP);
        int found = -1;

        // Only the first 32 elements can match; an index above 31 is never returned.
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rotated = Integer.rotateLeft(score, score & 0x1f);
            probe += rotated - probe ^ Integer.rotateLeft(seed, seed & 0x1f);
            int t = rotated ^ (Integer.bitCount(rotated) ^ seed ^ val);
            score = (t + t) * 449;
            // Four passes stir seed with probe and score before the test, so the value compared
            // for element i depends on all elements up to i.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                seed = (seed ^ Integer.rotateRight(probe, probe & 0x1f) - ((seed | score) ^ seed & 0x144))
                        + ((score | probe) ^ score & 0x92 ^ probe - probe);
                rounds = next;
            }

            // found is overwritten on each match, so the last matching index wins; matches at 2
            // and 5 return 5. With no match, or a null or empty array, -1 comes back.
            if ((Integer.rotateLeft(probe, 27) - score ^ seed) == key) {
                found = i;
            }
        }

        return found;
    }

    /** Maps each char to one of 16 buckets with data-dependent transformations, returns the histogram. */
    public int[] histogramHash(String s) {
        final int CAP = 64;
        int accum = state;
        int mash = Integer.reverse(accum) ^ 0x2e8404f4;
        String ss = (s == null) ? "" : s;

        int len = Math.min(ss.length(), CAP);
        // The bucket count is fixed at 16 whatever the input length; an empty or null string
        // returns all zeros.
        int[] hist = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = ss.charAt(i);
            int candidate = accum + (mash - 780403956 - (mash >>> (mash & 0x1f)));
            int current = state;
            int bucketCandidate = candidate - ((candidate + current) * 151 ^ candidate * ch);
            mash = Integer.highestOneBit(mash - ((current | 0x2e8404f4) ^ 4 ^ mash + 780403956)) ^ bucketCandidate;
            int latest = state;
            // The shift count is state's low five bits, so with state = 0 the subtraction cancels
            // mash and accum becomes bucketCandidate minus zero.
            accum = bucketCandidate - (mash + latest - (mash << (latest & 0x1f)));

            // Three passes each subtract a mix of mash and the char and then double, so accum
            // shifts left by one bit each pass along the way.
            for (int f = 0; f < 3; f++) {
                int t = accum - (mash ^ ch);
                accum = t + t;
            }

            // Masking the sign bit and taking % 16 give a bucket from 0 to 15. The increment is 1
            // to 4 from mash's low two bits, e.g. mash ending in binary 10 adds 3, so all buckets
            // together sum to between len and 4 times len.
            hist[((Integer.rotateLeft(780403956, 29) ^ accum ^ mash) & 0x7fffffff) % 16] += (mash & 3) + 1;
        }

        return hist;
    }

    /** Creates a printable signature string of length up to 64 from the reversed input. */
    public String encodeText(String s) {
        final int CAP = 64;
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int left = 780403254;
        int right = reversed ^ 0x2e840236;
        String ss = (s == null) ? "" : s;
        // Only the first 64 characters are read, and the loop below walks them from last to first.
        int n = Math.min(ss.length(), CAP);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i); // reversed traversal
            // Three passes that shift either left or right by left's own low five bits.
            for (int r = 0; r < 3; r++) {
                int shift = left & 0x1f;
                // The test holds for any non-negative left, since an arithmetic right shift never
                // increases it. A negative left moves toward -1, so the test then fails unless the
                // shift is 0 or left is -1.
                if (left >> shift <= left) {
                    left = right << shift;
                } else {
                    right = st + st;
                }
            }
            int base = st + (st + right);
            int combine = left ^ Integer.reverse(ch) ^ base + left;
            // st is updated from the char through combine, which carries the character's effect
            // into all later characters.
            st = base - (combine + base) * 545;
            int shift = st & 0x1f;
            right ^= ch ^ right ^ Integer.rotateLeft(combine, shift);
            left = combine - Integer.rotateRight(combine, shift);
            // map to the printable ASCII range
            sb.append((char) (((Integer.rotateLeft(left, 15) - right ^ st) & 0x3f) + 32));
        }

        // The string has one character per input character read, at most 64. Each is a six-bit
        // value plus 32, so it lies between space (32) and underscore (95); a six-bit value of 33
        // gives 'A'.
        return sb.toString();
    }

    /** Copies the map with each key prefixed and suffixed with a mixed hex value. */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int st = state;
        int reversed = Integer.reverse(st);
        int stamp = 780403377;
        int accum = reversed ^ 0x2e8402b1;
        Map out;
        out = new LinkedHashMap();
        // A null map returns the empty copy; a null prefix is replaced by an empty string, not
        // turned into "null".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        // Entries go in the input map's iteration order, and st, stamp and accum carry across
        // them, so a key's suffix depends on every entry before it; the same map iterated in
        // another order gives different keys.
        for (java.util.Map.Entry e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is hashed and suffixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            st += st << (stamp & 0x1f);
            // Four passes, each folding kh into st and st back into stamp.
            for (int r = 0; r < 4; r++) {
                st -= st + kh;
                stamp += st * stamp - Integer.rotateLeft(st, st & 0x1f);
            }
            stamp ^= (accum + kh) * 411;
            int t = accum ^ st + accum;
            accum = t - kh * t;

            // deterministic transform of key and value
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(stamp, 24) - accum ^ st);
            // A null value is stored as the string "null", not as null.
            String newVal = String.valueOf(e.getValue());
            // If two transformed keys coincide, the later put replaces the earlier value, so the
            // copy can have fewer entries than the input.
            out.put(newKey, newVal);
        }

        return out;
    }

    /** Folds a 2D matrix into a long using the state. */
    public long foldMatrix(int[][] matrix) {
        final int CAP_ROWS = 16;
        final int CAP_COLS = 16;

        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 780404022;
        int seed = reversed ^ 0x2e840536;
        // At most 16 rows are read; a null row is skipped but still counts toward the 16.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, CAP_ROWS);

        for (int ri = 0; ri < rows; ri++) {
            if (matrix[ri] == null) continue;
            // Rows can differ in length, and each is read up to 16 columns.
            int cols = Math.min(matrix[ri].length, CAP_COLS);
            for (int ci = 0; ci < cols; ci++) {
                int v = matrix[ri][ci];

                // Two passes, each choosing by a signed comparison with 31 whether acc takes
                // state's bytes or seed is reduced.
                for (int k = 0; k < 2; k++) {
                    int current = state;
                    if (((acc | current) ^ acc & 0x3a2) < 31) {
                        acc ^= Integer.reverseBytes(current) ^ acc;
                    } else {
                        seed -= (Integer.bitCount(current) ^ acc) + (acc - k);
                    }
                }
                // acc is rebuilt from seed's set-bit count and st, then seed takes in the cell
                // value v, so every cell changes the result.
                acc = (Integer.bitCount(seed) ^ st) - (st + st) * 989;
                seed = seed - state ^ (st ^ v);
            }
        }

        // Packs two ints into a long: the mixed value in the high 32 bits and acc, masked to stop
        // sign extension, in the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 14) ^ st ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /** Scales each double by a mixed factor; returns double[] of the same length (capped at 32). */
    public double[] normalizeDoubles(double[] arr) {
        final int CAP = 32;
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int power = 780403372;
        int bias = reversed ^ 0x2e8402ac;
        int n = (arr == null) ? 0 : Math.min(arr.length, CAP);
        // The output has one entry per input read, at most 32, and a null input gives a
        // zero-length array.
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so a value like
            // 1.0, bits 0x3ff0000000000000, gives bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int current = state;
            bias += st + current;
            power = power + ((current ^ bias) + (Integer.lowestOneBit(st) ^ power)) ^ Integer.lowestOneBit(state);
            // Multiplication binds before &, so the selector is 0 to 3 and chooses how power and
            // st move for this element.
            int selector = (bias + power) * 263 & 3;
            int step;
            if (selector != 0) {
                if (selector == 1) {
                    st -= (state ^ power) - st * power;
                } else {
                    int product = bits * power;
                    step = product - product;
                    power += step;
                }
            } else {
                power = power & 0x18 ^ (state | power);
                step = bias + bias;
                power += step;
            }
            // The multiplier is 1 to 128, and the divisor is |bias| + 1, at least 1. Casting bias
            // to double before Math.abs stops Integer.MIN_VALUE staying negative. The factor is
            // positive, so each output keeps its input's sign, 0.0 stays 0.0, and NaN and infinity
            // pass through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(power, 5) + bias ^ st) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Hashes a string with a seed and the state. */
    public int hashText(String str, int seed) {
        final int CAP = 64;
        int h1 = seed ^ state;
        // h2 starts from the bit-reversed h1, so both accumulators depend on seed and state before
        // the first character.
        int h2 = Integer.reverse(h1) ^ 0x2e8403a4;
        String ss = (str == null) ? "" : str;

        int len = Math.min(ss.length(), CAP);
        for (int i = 0; i < len; i++) {
            char c = ss.charAt(i);
            // Multiplication binds before XOR, so t1 is (h1 times h2) XOR (state times the
            // constant).
            int t1 = h1 * h2 ^ state * 780403620;
            // The char's low five bits set how far t1 is shifted, so characters that differ only
            // in higher bits still change the OR term.
            h2 += ((0x2e8403a4 | c) ^ 0x124) + (t1 >> (c & 0x1f));

            // Three folds; the first branch runs only when h2 XOR the fold index equals the
            // constant exactly, otherwise a shifted t1 is XORed into h2.
            for (int folds = 0; folds < 3; folds++) {
                if ((h2 ^ folds) == 780403620) {
                    t1 += h2 * 780403620 + (state + t1) * 611;
                } else {
                    h2 ^= (t1 << (t1 & 0x1f)) - (Integer.reverseBytes(folds) ^ 0x2e8403a4);
                }
            }

            // h1 takes the folded t1 minus a mix of the char and h2, which links the two
            // accumulators for the next character.
            h1 = t1 - ((c | h2) ^ h2 & 0x289);
        }

        return Integer.rotateLeft(780403620, 7) - h2 ^ h1;
    }

    /** Hashes the reversed string with a seed and the state. */
    public int mixText(String s, int seed) {
        final int CAP = 64;
        // base mixes seed and state; its set-bit count seeds dyn.
        int base = seed ^ state;
        int bits = Integer.bitCount(base);
        int acc = 780403635;
        int dyn = bits ^ 0x2e8403b3;
        String ss = (s == null) ? "" : s;
        int len = Math.min(ss.length(), CAP);

        for (int i = 0; i < len; i++) {
            // Walks the first 64 characters from last to first.
            char c = ss.charAt(len - 1 - i);
            // dyn takes the bit-reversed char, which moves the char's bits into the top 16 bits.
            dyn += (Integer.reverse(c) ^ acc) - (base - state);
            int selector = (dyn + dyn) * 249 & 3;
            int t;
            if (selector != 0) {
                if (selector == 1) {
                    base -= (base | dyn) ^ base & 0x222;
                } else if (selector == 2) {
                    base += Integer.rotateRight(base, c & 0x1f);
                } else {
                    t = dyn ^ acc;
                    acc ^= t;
                }
            } else {
                t = c + dyn - ((dyn | dyn) ^ dyn & 0x2a8);
                acc ^= t;
            }
            // shift drives both the rotation of acc and the shift of reduced below.
            int shift = dyn & 0x1f;
            int rotated = acc ^ Integer.rotateRight(acc, shift);
            acc = rotated + (dyn ^ rotated);
            // Clearing dyn's lowest set bit before subtracting makes reduced depend on all of
            // dyn's bits above it.
            int reduced = base - (Integer.lowestOneBit(dyn) ^ dyn);
            base = (reduced << shift) + reduced * reduced;
        }

        // Combines the three running values into the hash.
        return Integer.rotateLeft(acc, 22) ^ base ^ dyn;
    }

    /** Mixes a copy of int[] and insertion-sorts it, ascending or descending. */
    public int[] sortInts(int[] arr, boolean descending) {
        final int CAP = 32;
        int st = state;
        int reversed = Integer.reverse(st);
        int pivot = 780404168;
        int seed = reversed ^ 0x2e8405c8;
        int n = (arr == null) ? 0 : Math.min(arr.length, CAP);
        // copy receives mixed values derived from arr, not arr's own elements, so the result is a
        // sorted array of mixes; arr is only read.
        int[] copy = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            int adj = st - Integer.rotateRight(pivot, shift);
            int rounds = 2;
            do {
                // Two passes that update either adj or seed, chosen by a signed comparison of seed
                // against pivot.
                if (((seed | seed) ^ seed & 0x197) <= pivot) {
                    adj = (adj | seed) ^ seed & 0x1e0;
                } else {
                    seed += seed ^ adj ^ pivot >>> (pivot & 0x1f);
                }
            } while (--rounds > 0);
            pivot ^= (pivot ^ seed) + (pivot ^ pivot);
            st = (v + pivot) * 885;
            for (int k = 0; k < 2; k++) {
                st ^= st >>> shift ^ Integer.rotateLeft(pivot, state & 0x1f);
                seed ^= (st ^ k) - ((pivot | st) ^ pivot & 0x1d5);
            }
            // The mixed value for element i depends on pivot, seed and st, all of which carry over
            // from earlier elements.
            copy[i] = Integer.rotateLeft(pivot, 26) + seed ^ st;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // x is the next value to insert into the sorted prefix copy[0..i-1].
            int x = copy[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so the sort is stable. Ascending moves
            // larger values right, and descending moves smaller ones right.
            while (j >= 0 && ((descending) ? (copy[j] < x) : (copy[j] > x))) {
                copy[j+1] = copy[j];
                j = j - 1;
            }
            // x fills the gap left by the shifted run; ascending [5, 2] moves 5 right and writes 2
            // at index 0.
            copy[j+1] = x;
        }
        return copy;
    }

    /** Folds the longs, last to first, into a single long. */
    public long foldLongs(long[] values) {
        final int CAP = 32;
        int st = state;
        int bits = Integer.bitCount(st);
        int left = 780403746;
        int right = bits ^ 0x2e840422;
        // Only the first 32 longs are used, and the loop reads them from index n - 1 down to 0, so
        // for 40 values it reads index 31 first.
        int n = (values == null) ? 0 : Math.min(values.length, CAP);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XORs the high half into the low half and keeps the low 32 bits; 0x0000000100000002
            // folds to 3.
            int folded = (int) (value ^ value >>> 32);
            left -= state ^ st;
            int t;
            // The test holds when st is 0 or right is 1, among other wrapping cases.
            if (st * right == st) {
                right ^= (left << (left & 0x1f)) + (Integer.reverse(left) ^ left);
                t = (left ^ st) - st * state;
            } else {
                t = st - left * left;
            }
            int u = t * right ^ t;
            if ((Integer.lowestOneBit(right) ^ right) > left) {
                left ^= Integer.rotateLeft(right, folded & 0x1f) - ((state | right) ^ right & 0x2f5);
            } else {
                u *= left;
            }
            st = u + ((right >> (u & 0x1f)) + state * left);
        }
        // The high word packs a mix of left, right and st; the low word is left, masked so it
        // cannot sign-extend.
        return (long) (Integer.rotateLeft(left, 19) - right ^ st) << 32 ^ left & 0xffffffffL;
    }

    /** Mixes a single int with the state. */
    public int scrambleInt(int value) {
        // x is state XOR value, and its set-bit count seeds s.
        int x = state ^ value;
        int bits = Integer.bitCount(x);
        int h = 780403262;
        int s = bits ^ 0x2e84023e;
        int product = x * 780403262;
        int mixed = product ^ (product + product) * 209 + Integer.rotateRight(s, value & 0x1f);
        // Two passes. h is replaced only if h plus the pass index equals mixed exactly; otherwise
        // s loses h times the pass index, which on the first pass is zero.
        for (int r = 0; r < 2; r++) {
            if (h + r == mixed) {
                int st = state;
                h = (mixed ^ st) - (st + s) * 505;
            } else {
                s -= h * r;
            }
        }
        // Addition and multiplication bind before XOR; rotating h left by 31 is the same as
        // rotating it right by 1.
        return mixed + (mixed + s) * 709 ^ Integer.rotateLeft(h, 31) + s;
    }

    /** Copies the map with each key prefixed and suffixed with a mixed hex value. */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int st = state;
        Integer.reverse(st);
        // A LinkedHashMap keeps transformed entries in the order the input map yields them.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int stamp = 780403934;
        // st and stamp carry across entries, so a key's suffix depends on the entries before it
        // and on iteration order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int current = state;
            stamp -= st << (current & 0x1f);
            int accum = (stamp << (current & 0x1f)) - (st >>> (st & 0x1f));
            st = accum ^ stamp;
            // Runs one pass, with next equal to 0 inside it, so st is shifted by 0 in the first
            // term.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                accum = accum + (state + accum) * 977 + ((st << (next & 0x1f)) + Integer.rotateLeft(st, stamp & 0x1f));
                rounds = next;
            }
            // Three passes; stamp takes in kh unless stamp doubled equals accum exactly, in which
            // case st loses its lowest set bit.
            for (int r = 0; r < 3; r++) {
                if (stamp + stamp != accum) {
                    stamp += (Integer.bitCount(accum) ^ st) - (stamp ^ kh);
                } else {
                    st ^= Integer.lowestOneBit(st);
                }
            }
            // Null keys and values become "null". Two keys that transform to the same string keep
            // only the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(stamp, 3) - accum ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales each double by a mixed factor. */
    public double[] scaleDoubles(double[] values) {
        final int CAP = 32;
        int reversed = Integer.reverseBytes(state);
        int power = 780403937;
        int bias = reversed ^ 0x2e8404e1;
        int n = (values == null) ? 0 : Math.min(values.length, CAP);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // An unsigned shift, so shifted is non-negative unless power's low five bits are zero
            // and bias is negative.
            int shifted = bias >>> (power & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (shifted >>> (state & 0x1f) >= 14) {
                    Integer.rotateLeft(bias, bias & 0x1f);
                } else {
                    shifted -= bias + shifted;
                }
                rounds = next;
            }
            // power is rebuilt from this element's bits, so the next element starts from the
            // current value's pattern.
            power = bits + shifted;
            // The same scaling rule as the other double methods: a factor of 1 to 128 over |bias|
            // + 1, which keeps signs, zeros, NaN and infinity.
            out[i] = values[i] * (((shifted ^ Integer.rotateLeft(power, 31) ^ bias) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /** Mixes a copy of int[] and selection-sorts it, ascending or descending. */
    public int[] orderInts(int[] arr, boolean descending) {
        final int CAP = 32;
        int st = state;
        Integer.reverse(st);
        // At most 32 values are mixed and sorted; null gives a zero-length array.
        int n = (arr == null) ? 0 : Math.min(arr.length, CAP);
        int[] copy = new int[n];
        int pivot = 780403792;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds before XOR, so adj is (pivot minus st) XOR (st minus v).
            int adj = pivot - st ^ st - v;
            pivot = pivot - (st >>> (v & 0x1f) ^ pivot + st) + (st - state);
            // Two passes, each adding pivot arithmetically shifted by adj's low five bits, so a
            // negative pivot drifts further negative.
            for (int k = 0; k < 2; k++) {
                pivot += pivot >> (adj & 0x1f);
            }
            copy[i] = Integer.rotateLeft(pivot, 31) - adj ^ st;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the smallest, or in descending mode the largest, value in copy[i..n-1].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            // Swaps the chosen value into place, and when best is i the swap leaves the array
            // unchanged. Unlike insertion sort, a swap can move equal values past each other,
            // which makes no visible difference for ints.
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /** Folds a 2D matrix, each row read back to front, into a long. */
    public long foldRows(int[][] matrix) {
        int st = state;
        int bits = Integer.bitCount(st);
        int acc = 780404085;
        int seed = bits ^ 0x2e840575;
        // At most 16 rows and 16 columns are read; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int ci = 0; ci < cols; ci++) {
                    // Reads each row's capped prefix back to front; a 20-element row is read from
                    // index 15 down to 0.
                    int v = matrix[ri][cols - 1 - ci];
                    // The selector is two bits from seed's lowest set bit XOR st. Case 3 replaces
                    // acc with a mix of st and v, 1 folds seed and v into st, and 0 subtracts a
                    // square of acc from st.
                    int selector = (Integer.lowestOneBit(seed) ^ st) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                acc = st & 0xe4 ^ (st | v);
                            }
                        } else {
                            st ^= (seed + v) * 47 ^ (Integer.bitCount(state) ^ seed);
                        }
                    } else {
                        st -= acc * acc - (seed - st);
                    }
                    // seed, st and acc are each rebuilt from the others, so every cell affects all
                    // three.
                    seed = acc - state;
                    st = seed - seed ^ acc + acc ^ acc * st + Integer.rotateRight(seed, st & 0x1f);
                    acc = acc - ((seed | seed) ^ seed & 0x349) - st * seed;
                }
            }
        }
        // Packs a mix of acc, seed and st into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 1) + seed ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes each int into a running long accumulator and returns the accumulator after each step. */
    public long[] chainLongs(int[] input) {
        final int CAP = 32;
        int bits = Integer.bitCount(state);
        int acc = 780403765;
        int seed = bits ^ 0x2e840435;
        int n = (input == null) ? 0 : Math.min(input.length, CAP);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // st is read fresh from state for each element, unlike the carried st in
            // accumulateLongs.
            int st = state;
            int base = acc - acc * st;
            int mixed = st + base;
            int scaled = (base + mixed) * 15;
            // Two low bits of scaled XOR mixed choose how mixed is adjusted before the comparison
            // below.
            int selector = (scaled ^ mixed) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        mixed ^= seed << (scaled & 0x1f);
                    }
                } else {
                    Integer.rotateLeft(mixed, seed & 0x1f);
                }
            } else {
                mixed ^= (mixed >> (v & 0x1f)) + Integer.rotateRight(seed, scaled & 0x1f);
            }
            acc = seed ^ seed;
            int current = state;
            // An unsigned shift by state's low five bits, compared as a signed int against v.
            if (mixed >>> (current & 0x1f) > v) {
                seed += (v + seed) * 221 ^ (Integer.lowestOneBit(acc) ^ acc);
                mixed += (acc ^ seed) - ((mixed | seed) ^ mixed & 0x11a);
            } else {
                acc += (seed >> (mixed & 0x1f)) + current * mixed;
            }
            // Packs the current values into a long and XORs it into the running carry, so out[i]
            // covers elements 0 to i.
            carry ^= (long) (Integer.rotateLeft(acc, 20) + seed ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /** Returns the last index whose mixed value matches the key, or -1. */
    public int locateIndex(int[] arr, int key) {
        int seed = state ^ key;
        int reversed = Integer.reverseBytes(seed);
        int probe = 780403381;
        int score = reversed ^ 0x2e8402b5;
        // Only the first 32 elements can match.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int st = state;
            // Shift binds before XOR, so this is probe XOR (probe shifted left by state's low five
            // bits).
            int shifted = probe ^ probe << (st & 0x1f);
            seed += shifted * val;
            probe = shifted + ((seed + seed) * 447 - Integer.rotateRight(score, st & 0x1f));
            // seed * score wraps; when it equals val exactly, probe takes in val instead of seed
            // being rebuilt.
            if (seed * score != val) {
                score -= seed - seed;
                seed = (Integer.lowestOneBit(probe) ^ seed) - seed * probe;
            } else {
                probe ^= val;
            }
            // The last matching index wins; with no match, -1 is returned.
            if ((Integer.rotateLeft(probe, 7) ^ seed ^ score) == key) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes two ints, then combines the greatest common divisor of two derived values with the mix. */
    public long gcdMix(int x, int y) {
        // seed holds x, y and state together, and is byte-swapped to seed s.
        int seed = x ^ y ^ state;
        int s = Integer.reverseBytes(seed) ^ 0x2e8402fb;
        int t = 0x2e8402fb ^ (s + x) * 19 - (780403451 + seed);
        int u = s ^ s << (seed & 0x1f);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // One pass, updating u and then seed.
            u -= u * t;
            seed ^= Integer.rotateRight(u, u & 0x1f);
            rounds = next;
        }
        int w = t - state * u;
        int z = seed ^ u ^ seed + u;
        int sum = w + z;
        int mixed = z ^ sum * 953 - sum * 499;
        int result;
        // The subtraction wraps, so this is not just x > 0; w = Integer.MIN_VALUE with x = 1 wraps
        // to Integer.MAX_VALUE and takes the else branch.
        if (w - x < w) {
            result = mixed - Integer.rotateLeft(mixed, w & 0x1f);
            // w changes only in this branch, and its low byte feeds q below.
            w ^= (Integer.highestOneBit(x) ^ u) - w * w;
        } else {
            result = mixed + (Integer.bitCount(u) ^ u ^ w >> (state & 0x1f));
        }
        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 rather than
        // a negative value. Adding a byte and 1 keeps p, and q likewise, at least 1.
        long p = Math.abs((long) x) + (result & 0xff) + 1L;
        long q = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid's step: with p = 12 and q = 8 the pairs go to (8, 4), then (4, 0), and 4 is
            // returned. Since q starts at 1 or more, the first pass never returns.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The gcd is XORed with the mix, so the result is not a plain gcd.
                return prev ^ (result ^ Integer.rotateLeft(w, 9) + u);
            }
            q = prev % p;
        }
    }

    /** Folds a 2D matrix, each row read back to front, into a long. */
    public long foldColumns(int[][] matrix) {
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 780404051;
        int seed = reversed ^ 0x2e840553;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int ci = 0; ci < cols; ci++) {
                    // Reads each row's capped prefix back to front, like foldRows.
                    int v = matrix[ri][cols - 1 - ci];
                    int base = st - (acc ^ Integer.lowestOneBit(seed));
                    int current = state;
                    int left = seed - current;
                    int right = base + (left - current + (seed - left));
                    // Subtraction binds before &, so the selector is (left minus right) & 3, from
                    // 0 to 3.
                    int selector = left - right & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                left -= left * left ^ right - left;
                            } else {
                                right ^= Integer.rotateLeft(seed, current & 0x1f) ^ seed + seed;
                            }
                        } else {
                            right += (left >>> (seed & 0x1f)) - ((right | v) ^ right & 0x14c);
                        }
                    } else {
                        left += current * left - ((left | v) ^ left & 0x341);
                    }
                    // acc is rebuilt from left, seed and a self-rotation of right.
                    acc = left + (((left | seed) ^ left & 0x2a5) - Integer.rotateLeft(right, right & 0x1f));
                    // A non-negative seed shrinks acc, while a negative seed is XORed with a
                    // rotation of right; only the else branch changes seed here.
                    if (seed >= 0) {
                        acc -= (seed + acc) * 43;
                    } else {
                        seed ^= Integer.rotateRight(right, acc & 0x1f);
                    }
                    st = right + Integer.rotateLeft(acc, v & 0x1f);
                }
            }
        }
        // Packs the mix into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 1) ^ st ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose mixed value matches the key, or -1. */
    public int searchIndex(int[] arr, int key) {
        int seed = state ^ key;
        int bits = Integer.bitCount(seed);
        int probe = 780403230;
        int score = bits ^ 0x2e84021e;
        // At most 32 elements are searched.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rotated = score + Integer.rotateLeft(probe, state & 0x1f);
            int mixed = seed ^ rotated * val;
            // Two bits of mixed, rotated by state's low five bits, choose how probe, rotated or
            // mixed change.
            int selector = Integer.rotateRight(mixed, state & 0x1f) & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mixed ^= (rotated ^ rotated) - (val + probe);
                    } else {
                        probe = (rotated ^ val) - mixed * mixed;
                    }
                } else {
                    rotated ^= Integer.rotateLeft(probe, state & 0x1f) + (rotated >>> (probe & 0x1f));
                }
            } else {
                int base = state;
                probe ^= (rotated + base) * 523 + (base + probe) * 803;
            }
            score = rotated - (mixed + probe + probe * rotated);
            int st = state;
            seed = st + score ^ probe + st;
            // Two passes, since rounds is reset to 2 for each element. The test compares score
            // times state with the pass count.
            do {
                int current = state;
                if (score * current <= rounds) {
                    seed += current + probe ^ ((probe | seed) ^ probe & 0x2d0);
                } else {
                    seed -= (seed >>> (seed & 0x1f)) + (score - seed);
                }
            } while (--rounds > 0);
            // The last matching index wins; -1 if none.
            if ((Integer.rotateLeft(probe, 11) - score ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /** Mixes a single int with the state. */
    public int twistInt(int value) {
        int x = state ^ value;
        int reversed = Integer.reverseBytes(x);
        int h = 780403812;
        int s = reversed ^ 0x2e840464;
        int t = x + (Integer.highestOneBit(780403812) ^ 0x2e840464);
        int rounds = 2;
        // Two passes, rounds being 2 and then 1, which is ORed into s.
        do {
            h += (h << (t & 0x1f)) - Integer.rotateRight(h, s & 0x1f);
            s = (h | rounds) ^ h & 0x93;
        } while (--rounds > 0);
        int u = h - (Integer.rotateLeft(t, value & 0x1f) + h * t);
        int w = u + ((t + s) * 925 + (Integer.highestOneBit(u) ^ u));
        int z = s >>> (state & 0x1f) ^ t;
        // Three passes rotate w; once r reaches 0 the method returns directly from inside the
        // loop.
        int r = 3;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                return z ^ Integer.rotateLeft(w + (z << (state & 0x1f)), 8) + s;
            }
            w = Integer.rotateRight(w + Integer.rotateRight(s, s & 0x1f), state & 0x1f) ^ (s ^ s);
            r = next;
        }
    }

    /** Mixes a value first with another mixer, then with the state. */
    public int chainInt(int value) {
        // The value first passes through a new HashMixer8's mixInt, and that result is then mixed
        // with state.
        int mixed = new HashMixer8().mixInt(value);
        int x = state ^ mixed;
        int h = (Integer.reverse(x) ^ 0x2e8404c7) + 780403911;
        int s = 780403911 - ((x + mixed) * 103 + x * 780403911);
        int t = h + h * mixed - (Integer.rotateLeft(s, mixed & 0x1f) ^ ((s | s) ^ s & 0x116));
        int u = t | x;
        // AND binds before XOR, so (t & 0x2a0) ^ u is compared, signed, with t.
        if ((t & 0x2a0 ^ u) > t) {
            s ^= x - s;
            t = (state + t) * 607 + (u ^ t & 0x2b4);
        } else {
            x += (t | s) ^ t & 0x36b;
        }
        // Addition binds before XOR, so this is (s rotated left by 4, minus t) XOR x.
        return Integer.rotateLeft(s, 4) - t ^ x;
    }

    /** Produces up to 64 mixed longs derived from the count. */
    public List<Long> expandLongs(int count) {
        // count also enters x, so the sequence for one count is not in general a prefix of the
        // sequence for a larger count.
        int x = state ^ count;
        int reversed = Integer.reverse(x);
        int h = 780403589;
        int s = reversed ^ 0x2e840385;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64; -5 gives an empty list and 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int base = h - (h * s - Integer.rotateRight(h, h & 0x1f));
            int t = s ^ s * x;
            // Four passes, each adding state and multiplying.
            for (int k = 0; k < 4; k++) {
                t = (t + state) * 343;
            }
            int u = base & 0x1de ^ (base | base);
            int st = state;
            s = t ^ (t >>> (st & 0x1f)) - (x - i);
            // Subtraction binds before &, giving a selector from 0 to 3 that chooses whether s, x
            // or u is adjusted.
            int selector = u - st & 3;
            if (selector != 0) {
                int step;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            s = (Integer.reverseBytes(i) ^ s) + (s & 0x12b ^ (s | s));
                        } else {
                            u -= u ^ i;
                        }
                    } else {
                        x ^= Integer.reverseBytes(st);
                        step = Integer.bitCount(s) ^ s;
                        x += step;
                    }
                } else {
                    step = (x ^ x) - s * u;
                    x += step;
                }
            } else {
                s ^= (u | x) ^ u & 0xc5;
            }
            h = u ^ (Integer.reverse(u) ^ x ^ u << (u & 0x1f));
            // Each list entry packs a mix of h, x and s into the high word and h, masked, into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) ^ x ^ s) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Mixes two ints, then combines the greatest common divisor of two derived values with the mix. */
    public long pairMix(int x, int y) {
        // seed holds x, y and state; its set-bit count seeds t.
        int seed = x ^ y ^ state;
        int bits = Integer.bitCount(seed);
        int h = 780404194;
        int t = Integer.bitCount(seed) ^ 0x2e8405e2 ^ (bits ^ 0x2e8405e2 ^ (seed + 780404194) * 377);
        int u = t + (Integer.reverseBytes(state) ^ t);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h ^= u;
            rounds = next;
        }
        int w = ((u | u) ^ u & 0x1be) - (state + u - h);
        // As in gcdMix, widening before Math.abs and adding a byte plus 1 keep p and q at 1 or
        // more, so the modulus never divides by zero.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid's loop ends with prev holding the gcd of p and q, e.g. 12 and 8 give 4.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(h, 1) + u);
            }
            q = prev % p;
        }
    }

    /** Scales each double by a mixed factor. */
    public double[] weightDoubles(double[] values) {
        int reversed = Integer.reverse(state);
        int acc = 780404015;
        int seed = reversed ^ 0x2e84052f;
        // At most 32 values are scaled; null gives a zero-length array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's pattern are mixed.
            int bits = (int) Double.doubleToLongBits(values[i]);
            seed += ((acc | seed) ^ acc & 0x13e) - (Integer.reverseBytes(acc) ^ acc);
            int mixed = acc * bits ^ (Integer.bitCount(state) ^ acc);
            Integer.rotateLeft(acc, mixed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc += (acc ^ acc) - (mixed - mixed);
            }
            acc ^= Integer.rotateLeft(mixed, bits & 0x1f);
            // Four passes, rounds going 4 down to 1 and entering seed's update.
            int rounds = 4;
            do {
                acc ^= Integer.rotateRight(acc, acc & 0x1f) + acc * seed;
                seed ^= acc - rounds - seed * acc;
            } while (--rounds > 0);
            // Same scaling rule: a factor of 1 to 128 over |seed| + 1, which keeps each input's
            // sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) + seed ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /** Hashes the reversed string with a seed and the state. */
    public int hashReversed(String s, int seed) {
        int accA = seed ^ state;
        int reversed = Integer.reverseBytes(accA);
        int accB = 780404014;
        int accC = reversed ^ 0x2e84052e;
        String ss = (s == null) ? "" : s;
        int len = Math.min(ss.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first.
            char c = ss.charAt(len - 1 - i);
            Integer.rotateRight(accC, accC & 0x1f);
            int k = 0;
            int rounds;
            // Runs four passes that leave accB equal to accA, and sets rounds to 4 for the loop
            // below.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                accB += accA - accB;
                k++;
            }
            accB += (Integer.reverse(state) ^ accA) - (Integer.reverse(accC) ^ accC);
            // Four passes that couple accB and accC.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                accB += (accC | accA) ^ accC & 0x22;
                accC += accC * accC - (accB + accB) * 707;
                rounds = next;
            }
            accC ^= Integer.reverseBytes(accA) ^ accC ^ (Integer.lowestOneBit(accC) ^ accB);
            // The char times accB enters accA, and accA carries into the next character.
            accA ^= c * accB ^ accC + accC;
        }
        return Integer.rotateLeft(accB, 19) ^ accA ^ accC;
    }

    /** Maps each char of the reversed string to one of 11 buckets, returns the histogram. */
    public int[] histogramReversed(String s) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int mash = 780403479;
        int accum = reversed ^ 0x2e840317;
        String ss = (s == null) ? "" : s;
        int len = Math.min(ss.length(), 64);
        // Fixed at 11 buckets; an empty string gives all zeros.
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = ss.charAt(len - 1 - i);
            int base = accum + (st ^ st);
            int shift = ch & 0x1f;
            int next;
            // The arithmetic shift equals 31 only for a narrow range of st; e.g. '!' (code 33, low
            // five bits 1) with st = 62 or 63 takes this branch.
            if (st >> shift == 31) {
                mash -= Integer.rotateRight(base, shift) + (base >> (mash & 0x1f));
                next = st + (mash - mash);
            } else {
                next = st ^ Integer.rotateLeft(mash, mash & 0x1f) - (state ^ st);
            }
            int current = state;
            st = next + ((next | current) ^ next & 0x4c);
            mash = (mash + (ch * st - (base << (base & 0x1f)))) * base ^ current * base;
            accum = base + ((base << shift) + ((base | mash) ^ base & 0x3a7));
            // Masking the sign bit and taking % 11 give a bucket from 0 to 10; accum's low two
            // bits add 1 to 4 to it.
            hist[((Integer.rotateLeft(mash, 23) ^ st ^ accum) & 0x7fffffff) % 11] += (accum & 3) + 1;
        }
        return hist;
    }

    /** Creates a printable signature string of length up to 64 from the reversed input. */
    public String encodeReversed(String s) {
        int reversed = Integer.reverseBytes(state);
        int left = 780403872;
        int right = reversed ^ 0x2e8404a0;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);
            int st = state;
            int base = left - st + (right - st);
            // Three passes that change either right or left, chosen by a signed comparison with
            // 23.
            int rounds = 3;
            do {
                int current = state;
                if (((right | current) ^ right & 0x108) > 23) {
                    right ^= right - current;
                } else {
                    left ^= (Integer.bitCount(rounds) ^ base) - (right ^ right);
                }
            } while (--rounds > 0);
            int combine = base - (base ^ left ^ base + ch);
            int current = state;
            right += (right >>> (current & 0x1f)) + ((combine | combine) ^ combine & 0xc7);
            int next;
            // left + left wraps and is compared with the char's code, 0 to 65535.
            if (left + left <= ch) {
                right += (right >> (right & 0x1f)) + (combine + combine) * 577;
                next = left - (left - current);
            } else {
                next = (left + combine) * 389 + (ch + right);
            }
            left = next ^ combine + combine - right * right;
            int outBits = combine + combine * left;
            // map to the printable ASCII range
            sb.append((char) (((Integer.rotateLeft(left, 29) + right ^ outBits) & 0x3f) + 32));
        }
        // One printable character from space to underscore per input character read, at most 64.
        return sb.toString();
    }

    /** Scales each double by a mixed factor. */
    public double[] adjustDoubles(double[] values) {
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 780404077;
        int seed = reversed ^ 0x2e84056d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 4;
            // Four passes that rebuild acc from seed and st by a signed comparison.
            do {
                if (seed * acc >= acc) {
                    acc = (seed >> (st & 0x1f)) - (acc + seed) * 983;
                } else {
                    acc ^= (seed ^ seed) - st * acc;
                }
            } while (--rounds > 0);
            // The bit-reversed low word of the double is XORed with st and added to it.
            st += Integer.reverse(bits) ^ st;
            for (int k = 0; k < 4; k++) {
                acc = (seed << (seed & 0x1f)) + (Integer.lowestOneBit(st) ^ seed);
            }
            int masked = (acc | acc) ^ acc & 0x50;
            seed = masked - ((bits | masked) ^ masked & 0x275);
            // Same scaling rule: a factor of 1 to 128 divided by |seed| + 1, where the double cast
            // keeps the divisor positive.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ st ^ seed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }
}
