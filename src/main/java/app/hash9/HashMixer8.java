/*
 * Provides a set of independent, deterministic functions that turn ints, longs, bytes, strings,
 * tag arrays and maps into mixed ints, packed longs, arrays, running totals, string pieces and
 * counters. Each method copies the public seed field, and sometimes an argument, into local
 * variables, runs a fixed number of rounds of shifts, rotations, multiplications and XORs, and
 * builds its output from that local state. No method writes seed or any other field, so calls need
 * no particular order and share nothing except the current seed. Every array, string and count is
 * capped before use, so the work done per call is bounded.
 */
package app.hash9;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, bytes and strings, all keyed by {@link #seed}.
 * Every input is capped (32 array elements, 64 characters, 16x16 for 2D arrays).
 */
public final class HashMixer8 {

    /**
     * Fixed constant read only by mixInt, where it seeds base and enters most of that method's
     * intermediate terms.
     */
    private static final int   MAGIC  = 0x2F85A611;

    /**
     * Every method reads this value into its starting state; because it is public and not final,
     * reassigning it changes the result of every later call for the same input.
     */
    public int seed    = 277128;
    public final long baseKey = 797287102L;

    // ─── 1. scramble(n) ──────────────────────────────────────────────────────
    public int scramble(int n) {
        // Folding seed in first makes the result depend on both n and the instance's current seed.
        int mix = n ^ seed;
        int rot = Integer.bitCount(mix) ^ 0x2F85A62B;
        // Three rounds with i = 3, 2, 1; each adds the bit-reversed mix XOR rot into mix, then
        // moves rot using the bit-reversed round counter, so rot differs on every round.
        for (int i = 3; i > 0; i--) {
            mix += Integer.reverse(mix) ^ rot;
            rot -= Integer.reverse(i) ^ 0x2F85A62B;
        }
        // seed & 31 keeps the unsigned shift count in 0..31; the constant minus rot is computed in
        // wrapping int arithmetic.
        mix += (mix >>> (seed & 31)) + (797287979 - rot);
        // Worked case: rot = 3 gives 9 & 3 = 1, so the branch that adds (n + 797287979) * 467 into
        // mix runs.
        switch ((rot * rot) & 3) {
            case 0:  rot >>= 11; break;
            case 1:  mix += (n + 797287979) * 467; break;
            case 2:  rot ^= mix - seed + (rot ^ mix); break;
            case 3:  mix += rot - mix - (rot << (n & 31)); break;
            default: rot += (mix | seed) ^ mix & 0x369; break;
        }
        // residual is always zero, so ghost equals rot ^ mix and the return reduces to (0 - ghost)
        // ^ mix; subtraction binds tighter than ^ here.
        int residual = mix - mix;
        int ghost    = (rot ^ (residual ^ mix ^ residual << (residual & 31))) + residual;
        return Integer.rotateLeft(residual, 13) - ghost ^ mix;
    }

    // ─── 2. locateHit(arr, val) ──────────────────────────────────────────────
    /** Returns the last index whose mixed state matches {@code val}, or -1. */
    public int locateHit(int[] arr, int val) {
        // Starting from seed ^ val ties every intermediate state to the value being searched for,
        // so a match test is not a plain equality with arr[i].
        int mix = seed ^ val;
        int merkle = 797287858;
        int rot = Integer.reverse(mix) ^ 0x2F85A5B2;
        // A null array counts as empty, and only indices 0..31 are scanned, so an element at index
        // 32 or later can never be reported.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int node = arr[i];
            // shift is fixed for this element from the previous merkle, before rot is changed
            // below.
            int shift = merkle & 31;
            rot ^= rot << shift;
            // Compares a signed int, so a negative rot always takes the first branch.
            if ((Integer.bitCount(seed) ^ rot) > 23) {
                mix -= (merkle + mix) * 83;
            } else {
                rot += (merkle << (mix & 31)) + (rot + merkle);
            }
            for (int r = 3; r > 0; r--) {
                if ((merkle ^ mix) != 7) {
                    rot -= (merkle + rot) * 519 ^ (rot + node) * 349;
                } else {
                    mix += mix >>> shift;
                }
            }
            // Parses as merkle ^ (merkle + merkle + (rot + mix) * 13), because + binds tighter
            // than ^.
            int leaf = merkle ^ merkle + merkle + (rot + mix) * 13;
            mix ^= (rot >> (rot & 31)) + ((leaf | node) ^ leaf & 0x15C);
            // merkle carries the state from element to element, so the test at index i depends on
            // every element from 0 to i, not on arr[i] alone.
            merkle = leaf + node + rot * rot;
            // res is overwritten on every hit, which is why the last matching index wins; with no
            // hit, or a null or empty array, the initial -1 comes back.
            if ((Integer.rotateLeft(merkle, 3) + rot ^ mix) == val) res = i;
        }
        return res;
    }

    // ─── 3. diffuse(n) ──────────────────────────────────────────────────────
    public int diffuse(int n) {
        int mix     = (n ^ seed);
        // reverseBytes moves the low byte of n ^ seed to the top, so small inputs still change the
        // high bits used by the shifts below.
        mix = Integer.reverseBytes(mix) ^ 0x2F85A3BC;
        int cipher  = 797287356;
        int state   = cipher >>> (mix  & 31);
        int pressed = mix >> (n & 31);
        int acc = pressed + pressed ^ mix;

        // r-- > 0 runs the body twice, with r = 1 and then r = 0, so the test compares the rotated
        // acc first against 1, then against 0.
        for (int r = 2; r-- > 0;) {
            int shift = state & 31;
            // A signed comparison: any negative rotated acc takes the else branch.
            if (Integer.rotateRight(acc, shift) >= r) {
                acc = (state >> shift) + Integer.rotateLeft(state, shift);
            } else {
                acc ^= (0x2F85A3BC ^ r) + Integer.rotateLeft(state, r & 31);
            }
        }

        // The final value folds acc with cipher and state; all additions wrap, so any int input
        // yields a defined result.
        return acc ^ (Integer.rotateLeft(cipher + (cipher + state ^ Integer.rotateLeft(state, 28)), 12) ^ state);
    }

    // ─── 4. cumulativeLongs(data) ────────────────────────────────────────────
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int fulcrum = Integer.reverseBytes(mix) ^ 0x2F85A3C4;
        int curve = 797287364;
        // Null data gives an empty array; longer input is cut to 32 entries, and the result has
        // exactly that length.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long res = 0;
        long[] result = new long[count];

        for (int i = 0; i < result.length; i++) {
            int node = data[i];
            // fulcrum - fulcrum is zero, so the XOR term is (mix + curve) * 101 and bend is
            // fulcrum minus it.
            int bend = fulcrum - ((mix + curve) * 101 ^ fulcrum - fulcrum);
            mix = (Integer.lowestOneBit(bend) ^ bend) - (Integer.lowestOneBit(seed) ^ curve);
            // Removing the highest set bit before & 3 makes the branch depend on the two lowest
            // bits of bend, except when bend has at most one set bit.
            switch ((Integer.highestOneBit(bend) ^ bend) & 3) {
                case 0: bend ^= mix ^ mix; break;
                case 1: bend += mix ^ mix; break;
                case 2: mix = (mix + seed) * 273; mix += bend ^ bend; break;
                default: mix += ((bend | bend) ^ bend & 0x2A1) - (mix >> (bend & 31));
            }
            int r = 4;
            // A do-while starting at r = 4 runs four times before --r reaches 0.
            do {
                if ((curve >> (mix & 31)) >= curve) {
                    mix ^= bend >> (bend & 31) ^
                            ((curve | curve) ^ curve & 0x119);
                } else {
                    curve += (seed ^ bend) + (mix ^ mix);
                }
            } while (--r > 0);
            fulcrum = bend - ((bend << (mix & 31)) - (bend ^ mix));
            // Parses as res -= ((long) high << 32) ^ (curve & 0xFFFFFFFFL): the mixed int fills
            // the upper 32 bits and curve, masked so a negative value such as -1 becomes
            // 0x00000000FFFFFFFF rather than all ones, fills the lower 32.
            res -= (long) (Integer.rotateLeft(curve, 1) + fulcrum ^ mix) << 32 ^ curve & 0xFFFFFFFFL;
            // Each slot stores the running difference, so result[i] reflects every entry from 0 to
            // i and later entries never change earlier ones.
            result[i] = res;
        }

        return result;
    }

    // ─── 5. mixInt(n) ────────────────────────────────────────────────────────
    public int mixInt(int n) {
        // The input is first combined with seed; every later term derives from this value, MAGIC
        // and n.
        int minStake = (seed ^ n);
        Integer.bitCount(minStake);
        int base   = MAGIC;
        // The n terms cancel under XOR, so merkle equals MAGIC ^ seed ^ n.
        int merkle = MAGIC ^ n ^ (minStake ^ n);
        int profit = (minStake ^ merkle) - ((merkle | MAGIC) ^ 0x10);
        int gas    = profit - (minStake + profit ^ ((MAGIC | profit) ^ 0x210));

        // (gas + seed) & 3 picks one of four branches; only case 3 replaces base, otherwise base
        // stays MAGIC when it is multiplied by n below.
        switch ((gas + seed) & 3) {
            case 0:  gas -= (Integer.lowestOneBit(gas) ^ MAGIC) + Integer.rotateLeft(minStake, n & 31); break;
            case 1:  minStake ^= seed * MAGIC; break;
            case 2:  minStake -= seed ^ MAGIC; break;
            case 3:  base = MAGIC - (Integer.rotateRight(minStake, gas & 31)
                             + (Integer.reverseBytes(gas) ^ MAGIC)); break;
            default: minStake -= Integer.rotateRight(MAGIC, gas & 31) ^ 0x2F85A400; break;
        }

        // Parses as (rotateLeft(base * n, 29) + gas) ^ minStake; base * n wraps on overflow, and n
        // = 0 leaves only gas ^ minStake.
        return Integer.rotateLeft(base * n, 29) + gas ^ minStake;
    }

    // ─── 6. generateSequence(count) ─────────────────────────────────────────
    public List<Long> generateSequence(int count) {
        // The raw count, not the capped one, enters the state, so counts of 64 and 100 both
        // produce 64 values but generally different ones.
        int fulcrum = seed ^ count;
        int tip   = Integer.bitCount(fulcrum) ^ 0x2F85A55C;
        int slot  = 797287772;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64: a negative count yields an empty list and 100 yields 64 values.
        int bid = Math.min(64, Math.max(0, count));

        for (int i = 0; i < bid; i++) {
            int flare = tip - seed + (slot ^ fulcrum);
            // seed & 31 is constant for the call, so every round shifts slot by the same unsigned
            // amount.
            slot ^= slot >>> (seed & 31);
            int shift = fulcrum & 31;

            // The rotation amount comes from fulcrum, which two of the branches change, so the
            // next element's branch depends on this one.
            switch (Integer.rotateRight(flare, shift) & 3) {
                case 0: flare ^= (seed ^ flare) - (slot ^ flare); break;
                case 1: fulcrum ^= Integer.rotateRight(flare, slot & 31); break;
                case 2: fulcrum -= Integer.rotateLeft(slot, shift); break;
                default:
                    flare ^= slot + slot;
            }

            int tab = slot * fulcrum + (flare ^ Integer.highestOneBit(fulcrum));
            // For r = 0 the test tab * 0 >= 0 always holds, so the first pass always XORs tab; the
            // second pass tests tab >= 1.
            for (int r = 0; r < 2; r++) {
                if (tab * r >= r) {
                    tab ^= (slot | tab) ^ slot & 0x3C8;
                } else {
                    slot ^= fulcrum - fulcrum
                            - Integer.rotateRight(slot, r & 31);
                }
            }
            tip = fulcrum * tab + tab;

            // Packs two ints into one long: the mixed int shifted into the upper 32 bits, and slot
            // masked to its unsigned 32 bits in the lower half.
            result.add((long) (Integer.rotateLeft(slot, 20) ^ fulcrum ^ tip) << 32
                     ^ slot & 0xFFFFFFFFL);
        }

        return result;
    }

    // ─── 7. transformBytes(data, key) ────────────────────────────────────────
    public byte[] transformBytes(byte[] data, int key) {
        // key and seed enter together; swapping a bit between them leaves fog unchanged.
        int fog   = key ^ seed;
        int bh    = Integer.bitCount(fog) ^ 0x2F85A5FE;
        int tip   = 797287934;
        int brain;

        // Output has one byte per input byte up to 32, and a null array yields an empty one.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < result.length; i++) {
            byte node = data[i];
            // node is a signed byte in -128..127, but & 31 still yields a shift count in 0..31,
            // e.g. -1 gives 31.
            int shift = node & 31;
            int ghost = tip + (Integer.rotateLeft(bh, shift) - (fog >> (tip & 31)));
            brain = bh * fog;
            // tip feeds the next byte's ghost, so each output byte depends on all earlier input
            // bytes.
            tip = ghost - (ghost + ghost ^ brain);
            if (bh * bh != 8) {
                fog ^= Integer.rotateRight(bh, shift) + brain;
                tip = Integer.bitCount(node) ^ tip ^ tip;
            }
            bh = (fog + fog) * 543;
            // The cast keeps only the low 8 bits, e.g. a computed 0x1FF becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(tip, 31) - bh ^ fog);
        }

        return result;
    }

    // ─── 8. locateHash(arr, val) ─────────────────────────────────────────────
    /** Returns the last index whose mixed state matches {@code val}, or -1. */
    public int locateHash(int[] arr, int val) {
        // Seeding with seed ^ val makes the match test below specific to the searched value.
        int mix = seed ^ val;
        int merkle = 797287548;
        int epoch = Integer.bitCount(mix) ^ 0x2F85A47C;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int node = arr[i];
            // r-- > 0 starting at 4 runs four rounds, with r = 3, 2, 1, 0 inside the body.
            for (int r = 4; r-- > 0;) {
                merkle ^= epoch * epoch;
                mix += (merkle + merkle) * 819 - Integer.rotateLeft(merkle, epoch & 31);
            }
            // mix - mix is always zero, so the first branch runs whenever epoch is non-zero; only
            // epoch == 0 reaches the branch that mixes in node.
            if ((mix - mix) != epoch) {
                mix ^= Integer.rotateRight(mix, mix & 31) ^ (epoch + mix) * 501;
                int rotated = Integer.rotateLeft(epoch, merkle & 31);
                merkle = merkle ^ Integer.reverse(mix) ^ rotated;
            } else {
                mix = Integer.rotateLeft(merkle, epoch & 31) + ((node | merkle) ^ merkle & 0x31F);
            }
            int leaf = epoch + (Integer.reverseBytes(mix) ^ merkle);
            merkle += seed + leaf + ((merkle | mix) ^ merkle & 0x2F1);
            // mix ^ mix is zero, so epoch becomes leaf and carries this element's state into the
            // next one.
            epoch = leaf ^ (mix ^ mix);
            // A later hit overwrites an earlier one, which yields the last matching index; null or
            // empty input keeps -1.
            if ((Integer.rotateLeft(merkle, 9) ^ mix ^ epoch) == val) res = i;
        }

        return res;
    }

    // ─── 9. sortValues(samples, descending) ──────────────────────────────────
    public int[] sortValues(int[] samples, boolean descending) {
        int bid     = seed;
        int trap    = Integer.reverseBytes(bid) ^ 0x2F85A523;
        int oracle  = 797287715;

        // Null samples gives an empty array; only the first 32 samples are mixed and sorted.
        int len = (samples == null) ? 0 : Math.min(samples.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < result.length; i++) {
            // Each sample is turned into a mixed value first; the sort below orders these mixed
            // values, not the raw samples.
            int gauge = samples[i];

            for (int j = 0; j < 2; j++) {
                // Adds zero when the reversed bid XOR trap is at most j, and (bid + trap) * 543
                // otherwise; j is 0 and then 1.
                bid += (Integer.reverse(bid) ^ trap) <= j ?
                        trap - trap : (bid + trap) * 543;
            }

            bid -= Integer.reverseBytes(trap) ^ bid;

            // A signed comparison against the sample decides whether trap or bid is rewritten for
            // this element.
            if ((bid ^ trap) < gauge) {
                trap = (trap ^ trap - gauge) - (((oracle | bid) ^ oracle & 0x1E1) + (seed ^ oracle));
            } else {
                bid = oracle - gauge;
            }

            int shift = bid & 31;
            trap ^= Integer.rotateRight(bid, shift) ^ (Integer.highestOneBit(seed) ^ oracle);
            oracle ^= (oracle >>> shift) + (bid << (seed & 31));

            // Parses as (rotateLeft(oracle, 4) + trap) ^ bid, and the state carries on, so each
            // value depends on all earlier samples.
            result[i] = Integer.rotateLeft(oracle, 4) + trap ^ bid;
        }

        // Selection sort: ascending if descending=false, descending if true
        for (int i = 0; i < result.length; i++) {
            int min = i;
            for (int j = i + 1; j < result.length; j++) {
                if (descending ? result[j] > result[min] : result[j] < result[min]) {
                    min = j;
                }
            }
            int tmp = result[i];
            result[i] = result[min];
            result[min] = tmp;
        }

        return result;
    }

    // ─── 10. buckets(key) ───────────────────────────────────────────────────
    /** Spreads the characters of {@code key} over 9 weighted buckets. */
    public int[] buckets(String key) {
        int mix     = seed;
        Integer.bitCount(mix);
        int wallet  = 797287725;
        int tally   = 9;
        int k;

        // A null key gives nine zero counts; only the first 64 characters are spread.
        int len = (key == null) ? 0 : Math.min(key.length(), 64);
        // Nine counters, all starting at zero; the array length is what limits bucket indices.
        int[] counts = new int[tally];

        for (k = 0; k < len; k++) {
            char chunk = key.charAt(k);
            int rotated = Integer.rotateRight(mix, seed & 31);
            int distrib = rotated - (
                    (wallet + mix) * 21 ^ (mix ^ rotated)
            );
            // Starts at r = 1, so r-- > 0 runs the body exactly once.
            for (int r = 1; r-- > 0;) {
                wallet = wallet + (mix + mix) * 561 ^ (seed + distrib) * 719;
            }
            wallet += mix >>> (seed & 31);
            // The character enters here and again in the three pin rounds below, so the bucket
            // choice depends on it.
            mix  += seed + wallet + (wallet + chunk) * 579;

            for (int p = 0; p < 3; p++) {
                int pin = wallet - (wallet ^ chunk);
                wallet = pin - (mix - seed - (pin + mix) * 517);
            }
            // Clearing the sign bit keeps % 9 non-negative, e.g. -1 & 0x7FFFFFFF = 2147483647 and
            // 2147483647 % 9 = 1.
            int bInd   = ((Integer.rotateLeft(wallet, 6) - distrib ^ mix) & 0x7FFFFFFF) % tally;
            // Adds a weight of 1..4, so all counts together sum to between len and 4 * len.
            counts[bInd] += (distrib & 3) + 1;
        }

        return counts;
    }

    // ─── 11. combine(a, b) ──────────────────────────────────────────────────
    public int combine(int a, int b) {
        // a and b enter only as a ^ b here; with the cancellation below, combine(1, 2) and
        // combine(3, 0) return the same value.
        int mix   = b ^ a ^ seed;
        int fog   = Integer.reverse(mix) ^ 0x2F85A454;
        int probe = 797287508;

        int state   = probe + (fog - mix);
        int shift   = fog & 31;
        int rate    = Integer.rotateLeft(fog, shift) != 0 ?
                Integer.rotateLeft(mix, state & 31) :
                mix - ((fog + fog) * 9 - (fog << shift));
        int blend = a + state ^ rate;
        // blend cancels out, so acc starts as -seed regardless of a and b.
        int acc = blend - (blend + seed);
        int tail = (seed ^ fog) + (state - state);
        Integer.rotateRight(tail, tail & 31);

        for (int i = 0; i < 3; i++) {
            // Parses as acc += (seed * acc) ^ (acc + acc), run three times, all in wrapping int
            // arithmetic.
            acc += seed * acc ^ acc + acc;
        }

        // The inputs reach the result through fog and tail, which both derive from seed ^ a ^ b.
        return acc ^ Integer.rotateLeft(tail ^ seed + fog + Integer.rotateLeft(fog, acc & 31), 16)
                ^ fog;
    }

    // ─── 12. generateLongs(count) ────────────────────────────────────────────
    public List<Long> generateLongs(int count) {
        int mix     = seed ^ count;
        int feeling = Integer.reverseBytes(mix) ^ 0x2F85A2D2;
        int charge  = 797287122;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64, while the raw count still enters mix above, so values differ for counts
        // that clamp to the same limit.
        int limit   = Math.min(64, Math.max(0, count));
        int index;

        for (index = 0; index < limit; index++) {
            // phase counts down; with limit = 3 the rounds see phases 2, 1, 0.
            int phase = limit - 1 - index;
            feeling -= seed ^ mix;
            int stress  = mix + phase
                    + ((charge + charge) * 299 - (feeling + phase));
            // Four rounds that rebuild charge from feeling and then XOR feeling with its top bit
            // and charge.
            for (int s = 0; s < 4; s++) {
                charge  = (feeling | feeling) ^ feeling & 0x26A;
                feeling ^= Integer.highestOneBit(feeling) ^ charge;
            }
            int shift = phase & 31;
            // The left shift by phase & 31 discards high bits of charge, more of them for early
            // rounds where phase is larger.
            charge ^= charge << shift;
            switch (charge >> (stress & 31) & 3) {
                case 0: feeling -= ((charge | stress) ^ charge & 0xAF) + ((charge | charge) ^ charge & 0x2FB); break;
                case 1: feeling -= (Integer.highestOneBit(feeling) ^ charge) + (feeling - seed); break;
                default: charge += stress * charge;
            }
            int bridge = (stress | feeling) ^ stress & 0x1A8;
            mix = stress + (Integer.rotateLeft(feeling, shift) ^ bridge);
            // Packs the mixed int into the upper 32 bits and charge, masked unsigned, into the
            // lower 32.
            result.add((long) (Integer.rotateLeft(charge, 24) + feeling ^ mix) << 32 ^ charge & 0xFFFFFFFFL);
        }

        return result;
    }
    
    // ─── 13. hashString(s, seed) ────────────────────────────────────────────
    public int hashString(String s, int seed) {
        // The parameter seed shadows the field, so this.seed reads the instance value and seed is
        // the caller's argument.
        int mix        = seed ^ this.seed;
        int reputation = Integer.reverseBytes(mix) ^ 0x2F85A4B5;
        int statusScore = 797287605;

        // A null string is treated as empty; at most 64 rounds run.
        int topic  = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < topic; i++) {
            // Indexes topic - 1 - i, walking the capped string back to front.
            s.charAt(topic - 1 - i);
            // Three rounds that swap state between reputation and mix, using statusScore as the
            // constant side.
            for (int cycle = 0; cycle < 3; cycle++) {
                reputation ^= (mix | reputation) ^ mix & 0x2D4;
                mix        ^= reputation ^ statusScore;
            }
            int pivot = Integer.rotateLeft(statusScore, statusScore & 31) - (statusScore + statusScore);
            // A fresh three-entry array each round; each entry's bit count is folded into
            // statusScore with pivot.
            int costs[]     = new int[3];
            costs[0] = Integer.bitCount(pivot) ^ statusScore;
            costs[1] = pivot ^ statusScore;
            costs[2] = (this.seed + reputation) * 171;
            for (int cost : costs) {
                statusScore  ^= Integer.bitCount(cost)
                        ^ pivot;
            }
            // An unsigned shift by its own low five bits, e.g. 35 has low bits 3, so 35 >>> 3 = 4.
            statusScore >>>= statusScore & 31;
            mix = pivot + ((statusScore >>> (statusScore & 31)) + (reputation - reputation));
        }

        // Parses as (rotateLeft(statusScore, 11) - reputation) ^ mix.
        return Integer.rotateLeft(statusScore, 11) - reputation ^ mix;
    }

    // ─── 14. splitWords(text) ────────────────────────────────────────────────
    public String[] splitWords(String text) {
        int bid = seed;
        int warning = 0x2F85A47B ^ Integer.bitCount(bid);
        int vocab;
        // A null text yields an empty array; only the first 64 characters are split.
        int len      = (text == null) ? 0 : Math.min(text.length(), 64);
        int k;
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (k = 0; k < len; k++) {
            char chunk = text.charAt(k);
            warning = warning - (bid + bid) * 179 - ((bid | chunk) ^ bid & 0x233);
            vocab = warning - bid;
            // Runs twice, r = 1 then 0; the test removes the top set bit of warning before
            // comparing with 9.
            for (int r = 2; r-- > 0;) {
                if ((Integer.highestOneBit(warning) ^ warning) >= 9)
                    warning = Integer.highestOneBit(warning) ^ vocab;
                else
                    vocab ^= Integer.rotateRight(warning, r & 31) ^ (bid ^ warning);
            }

            int rotated = Integer.rotateRight(warning, seed & 31);
            int sum = vocab + warning;
            bid += rotated ^ sum * 515;
            // sum * 321 & 3 picks the branch, and the branches that change bid alter the next
            // character's mixing.
            switch (sum * 321 & 3) {
                case 0: vocab += bid ^ bid; break;
                case 1: bid = warning << (bid & 31); break;
                case 2: vocab += sum; break;
                case 3: bid ^= (Integer.bitCount(seed) ^ warning) + ((vocab | warning) ^ vocab & 0x45); break;
                default: vocab = (vocab & 0x3E0 ^ (seed | vocab)) + (vocab - vocab);
            }

            // The character is appended before the split test, so each piece ends with the
            // character that triggered it.
            current.append(chunk);

            // A piece closes when bits 1 and 2 of the mixed value are both clear.
            if ((6 & (Integer.rotateLeft(vocab, 6) - warning ^ bid)) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing remainder is kept, so the pieces concatenated equal the first min(length,
        // 64) characters in order.
        if (current.length() > 0) results.add(current.toString());

        return results.toArray(new String[0]);
    }

    // ─── 15. encodeText(text) ────────────────────────────────────────────────
    /** Encodes {@code text} back to front into printable characters (32..95). */
    public String encodeText(String text) {
        int bid    = seed;
        Integer.reverseBytes(bid);
        int k;
        // Output length always equals the capped input length, with one output character per input
        // character.
        int len  = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();
        int warning = 797288010;

        for (k = 0; k < len; k++) {
            // Reads back to front: for "abc" the characters are taken as 'c', 'b', 'a'.
            char node  = text.charAt(len - 1 - k);
            int priceShift = bid * seed - (seed ^ warning);
            int fraction = priceShift - node;
            int ghost   = node + warning;

            // ghost * 685 & 3 selects an adjustment; a result of 0 leaves warning and fraction
            // unchanged.
            switch ((ghost * 685) & 3) {
                case 1: warning >>= (fraction & 31); break;
                case 2: fraction -= ghost - (Integer.bitCount(warning) ^ warning); break;
                case 3: ghost = warning + warning; fraction -= ghost - (priceShift ^ warning); break;
                default: break;
            }

            int shift = fraction & 31;
            int shifted = warning >> shift;
            // Two passes; each XORs warning with either its shifted self or a seed-weighted term,
            // decided by comparing a wrapping product with 7.
            for (int r = 2; r-- > 0;)
                warning ^= (shifted + warning) * 495 > 7 ?
                        warning >> shift :
                        seed * warning - (shifted + fraction) * 227;

            bid = shifted - shifted ^ fraction;
            // & 63 gives 0..63 and + 32 lifts it to 32..95, e.g. 0 becomes a space and 33 becomes
            // 'A'.
            result.append((char) (((bid ^ Integer.rotateLeft(warning, 8) + shifted) & 63) + 32));
        }

        return result.toString();
    }

    // ─── 16. hashWithSeed(s, seed) ──────────────────────────────────────────
    public int hashWithSeed(String s, int seed) {
        // The parameter seed shadows the field; this.seed always refers to the instance value.
        int mix        = seed ^ this.seed;
        int reputation = Integer.bitCount(mix) ^ 0x2F85A517;
        int warning = 797287703;

        // A null string is hashed as empty, returning a value from seed, this.seed and the
        // starting constants only.
        int topic  = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < topic; i++) {
            char comment  = s.charAt(i);
            if (mix + comment != mix) {
                reputation = Integer.rotateLeft(warning, mix & 31);
                mix -= warning >>> (this.seed & 31) ^ ((mix | warning) ^ mix & 0x22B);
            } else {
                reputation = (mix << (this.seed & 31)) + (warning + comment) * 383;
            }
            // warning is rotated by mix's own low five bits, which carries the current character's
            // effect forward.
            warning = Integer.rotateRight(mix, mix & 31);
            for (int r = 0; r < 2; r++) {
                reputation = this.seed * warning;
            }
            // Parses as mix += warning + mix - (reverse(comment) ^ reputation), which roughly
            // doubles mix and mixes in the bit-reversed character.
            mix += warning + mix - (Integer.reverse(comment) ^ reputation);
        }

        // Parses as (rotateLeft(warning, 11) + reputation) ^ mix.
        return Integer.rotateLeft(warning, 11) + reputation ^ mix;
    }

    // ─── 17. groupByBucket(data) ────────────────────────────────────────────
    /** Groups the values, last to first, into three buckets keyed 0..2. */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix    = seed;
        int tip = 797287904;
        int epoch = Integer.reverse(mix) ^ 0x2F85A5E0;
        int brain;

        // Null data yields an empty map; only the first 32 values are grouped.
        int len    = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Walks backwards: with len = 3, i = 0 reads data[2] and i = 2 reads data[0].
            int datum  = data[len - 1 - i];
            int dev = tip - Integer.rotateRight(tip, tip & 31);
            // A signed comparison; the first branch also mixes the datum into mix, which affects
            // every later bucket.
            if ((Integer.reverse(dev) ^ dev) <= mix) {
                brain = (mix ^ datum) - epoch * datum;
                mix ^= (brain | datum) ^ brain & 0x17F;
            } else {
                brain = dev ^ Integer.rotateRight(epoch, dev & 31);
            }
            tip = brain - (epoch + datum ^ brain - brain);
            // epoch grows by seed for each value, so the same datum met at different positions is
            // stored differently.
            epoch += seed;
            // Clearing the sign bit keeps % 3 in 0..2, so keys are only 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(tip, 19) + epoch ^ mix) & 0x7FFFFFFF) % 3;
            // A list is created the first time a bucket is chosen, so the map has keys only for
            // used buckets, in the order they were first chosen.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            // The stored value is the datum XOR the updated epoch, not the datum itself.
            list.add(datum ^ epoch);
        }

        return groups;
    }

    // ─── 18. buckets2D(data2d) ──────────────────────────────────────────────
    public long buckets2D(int[][] data2d) {
        int mix = seed;
        int pure = 797287374;
        int bloom = Integer.reverse(mix) ^ 0x2F85A3CE;
        // A null array gives no rows; only the first 16 rows are visited.
        int rows     = (data2d == null) ? 0 : Math.min(data2d.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data2d[i];
            // Null rows are skipped without changing state, so they do not affect the result.
            if (row == null) continue;
            int logic = Math.min(row.length, 16);
            for (int j = 0; j < logic; j++) {
                // Reads each row from its capped end backwards; a row of length 20 has logic = 16,
                // so j = 0 reads index 15 and columns 16..19 are never read.
                int word = data2d[i][logic - 1 - j];
                int cycle = 3;
                // A do-while starting at cycle = 3 runs three times.
                do {
                    if (mix << (cycle & 31) == 18) {
                        pure ^= pure >> (seed & 31) ^ mix << (seed & 31);
                    } else {
                        pure -= (mix + mix) * 559 + (bloom & 0x2D2 ^ (bloom | pure));
                    }
                } while (--cycle > 0);
                int acc = pure + Integer.rotateRight(bloom, pure & 31);
                // (bloom ^ mix) & 3 picks whether bloom, acc or mix is adjusted, so the branch
                // taken depends on every earlier word.
                switch ((bloom ^ mix) & 3) {
                    case 0: bloom -= (seed + bloom) * 953; break;
                    case 1: acc += bloom;
                            acc -= Integer.rotateRight(bloom, bloom & 31); break;
                    case 2: mix -= (bloom + mix) * 35; break;
                    case 3: acc -= Integer.rotateRight(bloom, seed & 31); break;
                    default: mix -= (bloom | acc) ^ bloom & 0xE4;
                }
                pure = (acc ^ (word + bloom) * 873)
                        + ((Integer.bitCount(seed) ^ bloom) + Integer.rotateRight(mix, mix & 31));
            }
        }

        // Packs the mixed int into the upper 32 bits and pure, masked unsigned, into the lower 32;
        // an empty or null array returns the packing of the starting state.
        return (long) (Integer.rotateLeft(pure, 3) + bloom ^ mix) << 32 ^ pure & 0xFFFFFFFFL;
    }

    // ─── 19. splitChunks(text) ───────────────────────────────────────────────
    public List<String> splitChunks(String text) {
        int mix = seed;
        int pace = 797288031;
        int drift = Integer.bitCount(mix) ^ 0x2F85A65F;
        // A null text gives an empty list; only 64 characters are split.
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int k = 0; k < len; k++) {
            char chunk = text.charAt(k);
            int probe = mix - (drift + (pace + drift - Integer.rotateLeft(pace, pace & 31)));
            int r = 3;
            // Runs three times with r = 3, 2, 1; probe is replaced only when seed ^ pace equals
            // the current r.
            do {
                if ((seed ^ pace) == r) {
                    probe = (pace ^ mix) + Integer.rotateLeft(pace, chunk & 31);
                } else {
                    pace += mix ^ mix;
                }
            } while (--r > 0);
            drift = probe + ((seed ^ probe) - (probe ^ probe));
            // Appended before the test, so each piece ends with the character that closed it.
            current.append(chunk);
            // & 5 tests bits 0 and 2; a piece closes only when both are clear.
            if (((Integer.rotateLeft(pace, 2) + drift ^ mix) & 5) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing remainder is kept, so no characters within the first 64 are lost.
        if (current.length() > 0) results.add(current.toString());

        return results;
    }

    // ─── 20. tallyTags(tags) ─────────────────────────────────────────────────
    /** Counts trimmed tags, each suffixed with a one-digit hex mark. */
    public Map<String, Integer> tallyTags(String[] tags) {
        int mix = seed;
        int pace = 797287627;
        int drift = Integer.bitCount(mix) ^ 0x2F85A4CB;
        // A null array yields an empty map; at most 32 tags are counted.
        int len = (tags == null) ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int k = 0; k < len; k++) {
            String tag = tags[k];
            // A null tag uses hash 0, so it still advances the state like any other tag.
            int[] shifts = {pace >>> ((tag == null ? 0 : tag.hashCode()) & 31), drift - pace};
            for (int p = 0; p < 2; p++) {
                // mix is rebuilt on each of the two passes, shifted by the low five bits of
                // shifts[p].
                mix = (drift + pace) * 677 - (mix >> (shifts[p] & 31));
            }
            int pivot = pace ^ mix;
            int r = 4;
            // A do-while starting at r = 4, so this test runs four times.
            do {
                if (mix - pivot <= 14) {
                    mix += pivot - pivot;
                } else {
                    drift -= mix - seed;
                }
            } while (--r > 0);
            int spread = drift - mix * mix;
            pace = pivot ^ (pivot + mix) * 501;
            int shift = pace & 31;
            mix ^= pace >> shift;
            drift = spread - (spread << shift);
            String label = tags[k];
            // A null tag becomes the empty string and others are trimmed; the mark is masked to
            // 0..31, so it is one hex digit for 0..15 and two (10..1f) above that.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(pace, 14) ^ mix ^ drift) & 31);
            // Identical keys increment one counter, e.g. the same trimmed tag with the same mark
            // twice gives 2; because the mark depends on position, the same tag can also land
            // under different keys.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }

        return counts;
    }

    // ─── 21. foldLongsReversed(values) ───────────────────────────────────────
    public long foldLongsReversed(long[] values) {
        int mix = seed;
        int pace = 797287832;
        int drift = Integer.bitCount(mix) ^ 0x2F85A598;
        // A null array returns the packing of the starting state; at most 32 values are folded.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < len; k++) {
            // Walks backwards, so values[len - 1] is folded first.
            long value = values[len - 1 - k];
            drift ^= pace - seed ^ drift + mix;
            int turn = Integer.rotateRight(drift, seed & 31) - (Integer.reverse(pace) ^ mix);
            int pivot = turn - (mix * mix ^ (drift + turn) * 137);
            mix = Integer.rotateRight(mix + (pivot - seed), pivot & 31);
            // XORs the high and low halves of the long, e.g. 0x0000000100000002 folds to 1 ^ 2 =
            // 3.
            int folded = pivot + (mix ^ (int) (value ^ value >>> 32));
            pace = (folded | folded) ^ folded & 0x305 ^ mix + drift ^ folded;
        }

        // Packs the mixed int into the upper 32 bits and pace, masked unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(pace, 11) ^ mix ^ drift) << 32 ^ pace & 0xFFFFFFFFL;
    }

    // ─── 22. accumulateLongs(data) ───────────────────────────────────────────
    public long[] accumulateLongs(int[] data) {
        int mix = seed;
        int pace = 797287262;
        int drift = Integer.bitCount(mix) ^ 0x2F85A35E;
        // Null data gives an empty array; the result has one entry per element up to 32.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long total = 0L;

        for (int k = 0; k < len; k++) {
            int node = data[k];
            // Three rounds, r = 2, 1, 0, each shifting drift by the element's low five bits.
            for (int r = 3; r-- > 0;) {
                drift ^= (mix ^ drift) - (drift >>> (node & 31));
                mix = (drift + r) * 853;
            }
            // The left shift by node & 31 drops high bits of mix, more of them for larger shift
            // counts.
            int lifted = mix << (node & 31);
            mix = Integer.rotateRight(mix, seed & 31) ^ mix >> (mix & 31);
            int step = lifted - (pace + lifted);
            pace = (step ^ node) + (step - node);
            for (int p = 0; p < 2; p++) {
                step ^= pace >>> (step & 31);
            }
            drift = step ^ (seed + pace) * 215 - Integer.rotateRight(mix, step & 31);
            // total accumulates in long arithmetic and wraps on overflow; the term packs a mixed
            // int into the upper half and pace into the lower half.
            total += (long) (Integer.rotateLeft(pace, 23) + drift ^ mix) << 32 ^ pace & 0xFFFFFFFFL;
            // Each entry is the running sum so far, so result[k] depends on elements 0..k.
            result[k] = total;
        }

        return result;
    }

    // ─── 23. locateMatch(arr, val) ───────────────────────────────────────────
    /** Returns the last index whose mixed state matches {@code val}, or -1. */
    public int locateMatch(int[] arr, int val) {
        // Starting from seed ^ val makes the final test specific to the searched value.
        int mix = seed ^ val;
        int slot = 797287519;
        int tip = Integer.bitCount(mix) ^ 0x2F85A45F;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int node = arr[i];
            int blend = (tip | slot) ^ slot & 0x37;
            int pivot = blend - (Integer.highestOneBit(mix) ^ blend);
            // Each element supplies the rotation count, so elements that differ only above bit 4
            // rotate mix the same way.
            int shift = node & 31;
            int lifted = mix << shift;
            mix ^= Integer.rotateLeft(mix, shift);
            switch (((pivot | seed) ^ pivot & 0x22A) & 3) {
                case 0: lifted ^= (pivot + pivot) * 933; break;
                case 1: pivot += Integer.rotateLeft(lifted, seed & 31) + mix * mix; break;
                case 2: mix += seed + mix; break;
                default: mix += (seed + lifted) * 651;
            }
            // mix + mix is always even, so an odd node always takes the else branch.
            if (mix + mix == node) {
                tip = Integer.rotateRight(mix, mix & 31);
            } else {
                tip = lifted + (seed + pivot) * 907;
            }
            slot = pivot + mix * mix;
            // Later hits overwrite earlier ones; a null or empty array, or no hit, returns -1.
            if ((Integer.rotateLeft(slot, 9) + tip ^ mix) == val) res = i;
        }

        return res;
    }

    // ─── 24. locateIndex(arr, val) ───────────────────────────────────────────
    /** Returns the last index whose mixed state matches {@code val}, or -1. */
    public int locateIndex(int[] arr, int val) {
        int mix = seed ^ val;
        int slot = 797287897;
        int tip = Integer.reverseBytes(mix) ^ 0x2F85A5D9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int node = arr[i];
            // product wraps on overflow; its low five bits become the shift for tip.
            int product = slot * node;
            int shift = product & 31;
            int lifted = mix + (tip << shift);
            int folded;
            // When shift is 0 the two sides are equal, so a product that is a multiple of 32
            // always takes the else branch.
            if (lifted >>> shift != lifted) {
                int trimmed = lifted - (Integer.reverseBytes(seed) ^ product);
                folded = trimmed - ((Integer.bitCount(product) ^ trimmed) + (product >> (trimmed & 31)));
            } else {
                folded = lifted ^ (product ^ lifted) + product * product;
            }
            int masked = product - ((node | product) ^ product & 0x29D);
            slot = masked - (masked + masked);
            mix = folded + ((folded + tip) * 959 ^ (slot + slot) * 279);
            // The last index whose state matches val is kept; -1 otherwise.
            if ((Integer.rotateLeft(slot, 2) ^ mix ^ tip) == val) res = i;
        }

        return res;
    }

    // ─── 25. chainedMix(n) ───────────────────────────────────────────────────
    public int chainedMix(int n) {
        // A new HashMixer11 is created on every call, and its result for n replaces n as the input
        // to this mixer.
        int first = new HashMixer11().mix(n);
        int mix = seed ^ first;
        int pace = 797287313;
        int drift = Integer.reverse(mix) ^ 0x2F85A391 ^ (seed + 797287313) * 793;

        // Three rounds with r = 2, 1, 0; pace changes unless the rotated mix already equals pace.
        for (int r = 3; r-- > 0;) {
            if (Integer.rotateRight(mix, drift & 31) == pace) {
                mix ^= drift ^ mix;
            } else {
                pace = (pace >> (pace & 31)) - (Integer.reverseBytes(r) ^ mix);
            }
        }
        int acc = drift + ((pace + drift) * 421 + drift * drift);
        int round = 2;
        // Runs twice, round = 2 then 1; the ternary parses its condition as (pace << (mix & 31))
        // == pace.
        do {
            acc ^= pace << (mix & 31) == pace ? (acc + pace) * 699 : (seed | pace) ^ pace & 0x352 ^ pace + round;
        } while (--round > 0);
        int tail = pace - (mix + acc);

        // The two acc terms cancel under XOR, so acc reaches the result only through the shift
        // count applied to tail; the top set bit of the first mix is also folded in.
        return Integer.highestOneBit(first) ^ acc ^ tail >>> (acc & 31) ^ acc ^ (mix ^ Integer.rotateLeft(tail, 11));
    }

    // ─── 26. accumulateMixedLongs(data) ──────────────────────────────────────
    public long[] accumulateMixedLongs(int[] data) {
        int mix = seed;
        int pace = 797287943;
        int drift = Integer.bitCount(mix) ^ 0x2F85A607;
        // Null data yields an empty array; at most 32 running totals are produced.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long total = 0L;

        for (int k = 0; k < len; k++) {
            int node = data[k];
            int low = Integer.lowestOneBit(pace) ^ drift;
            mix = mix * seed ^ low;
            // pace roughly doubles each element, plus drift, in wrapping arithmetic.
            pace += pace + drift;
            int pivot = drift - (Integer.rotateRight(pace, seed & 31) ^ pace >> (seed & 31));
            for (int p = 0; p < 3; p++) {
                // Three rounds; a signed comparison decides between rebuilding mix and rotating it
                // by its own low bits.
                if ((Integer.highestOneBit(mix) ^ pivot) <= mix) {
                    mix = (pace ^ pivot) - (mix - seed);
                } else {
                    mix ^= Integer.rotateRight(mix, mix & 31);
                }
            }
            switch ((mix ^ mix) & 3) {
                case 0: break;
                case 1: mix += (mix + pace) * 463 ^ ((pace | pace) ^ pace & 0x136); break;
                case 2: mix = (Integer.bitCount(pace) ^ mix) - (mix ^ Integer.lowestOneBit(seed)); break;
                default: mix -= (Integer.bitCount(node) ^ mix) - (pivot >>> (pivot & 31));
            }
            // drift takes the element value here, so it reaches the next element's mixing and the
            // packed term below.
            drift = mix + node;
            // The packed term is added to a long running total that wraps on overflow; result[k]
            // therefore depends on elements 0..k.
            total += (long) (Integer.rotateLeft(pace, 17) ^ mix ^ drift) << 32 ^ pace & 0xFFFFFFFFL;
            result[k] = total;
        }

        return result;
    }

    // ─── 27. tallyTagsMixed(tags) ────────────────────────────────────────────
    /** Counts trimmed tags, each suffixed with a one-digit hex mark. */
    public Map<String, Integer> tallyTagsMixed(String[] tags) {
        int mix = seed;
        int pace = 797287966;
        int drift = Integer.reverse(mix) ^ 0x2F85A61E;
        // A null array gives an empty map; only the first 32 tags are counted.
        int len = (tags == null) ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int k = 0; k < len; k++) {
            String tag = tags[k];
            // A null tag hashes to 0 and later becomes an empty key prefix.
            int hash = tag == null ? 0 : tag.hashCode();
            int[] shifts = new int[4];
            shifts[0] = pace ^ seed;
            shifts[1] = drift ^ hash;
            shifts[2] = (hash + drift) * 919;
            shifts[3] = (seed | mix) ^ mix & 0x1A;
            // Four rounds, each rotating drift by the low five bits of one shifts entry, so the
            // tag's hash enters through entries 1 and 2.
            for (int p = 0; p < 4; p++) {
                drift = (drift ^ pace) - Integer.rotateRight(drift, shifts[p] & 31);
            }
            mix = (mix ^ mix + mix) + (pace - (mix ^ drift) + seed);
            pace = mix + drift;
            String label = tags[k];
            // Key is the trimmed tag (empty for null) plus a mark in 0..31 printed as one or two
            // hex digits; equal keys share a counter.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(pace, 10) ^ mix ^ drift) & 31);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }

        return counts;
    }

    // ─── 28. tallyTagsRotated(tags) ──────────────────────────────────────────
    /** Counts trimmed tags, each suffixed with a one-digit hex mark. */
    public Map<String, Integer> tallyTagsRotated(String[] tags) {
        int mix = seed;
        int pace = 797287851;
        int drift = Integer.bitCount(mix) ^ 0x2F85A5AB;
        // A null array gives an empty map; at most 32 tags are processed.
        int len = (tags == null) ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int k = 0; k < len; k++) {
            String tag = tags[k];
            int hash = tag == null ? 0 : tag.hashCode();
            // The tag's hash sets the rotation of mix, so different tags move the state
            // differently.
            mix += Integer.rotateRight(mix, hash & 31) - Integer.rotateRight(drift, mix & 31);
            int pivot = pace ^ ((pace | pace) ^ pace & 0x8B) + (drift - mix);
            // The first branch runs only when the rotated mix equals drift; otherwise mix is
            // rebuilt from the hash.
            if (Integer.rotateLeft(mix, mix & 31) == drift) {
                int scaled = (drift + pivot) * 381;
                drift = scaled ^ mix + pivot - (scaled >>> (pivot & 31));
            } else {
                mix = (hash ^ drift) - (mix + mix) * 959;
            }
            int spread = pivot + ((mix ^ drift) - ((pivot | pivot) ^ pivot & 0x52));
            pace = spread ^ spread * spread;
            String label = tags[k];
            // Same key shape as the other tag counters: trimmed tag, or empty for null, plus a hex
            // mark from 0 to 1f.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(pace, 19) + drift ^ mix) & 31);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }

        return counts;
    }

    // ─── 29. locatePosition(arr, val) ────────────────────────────────────────
    /** Returns the last index whose mixed state matches {@code val}, or -1. */
    public int locatePosition(int[] arr, int val) {
        int mix = seed ^ val;
        int slot = 797287521;
        int tip = Integer.reverse(mix) ^ 0x2F85A461;
        // A null or empty array skips the loop and returns -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int node = arr[i];
            int acc = tip + (((tip | mix) ^ tip & 0x1BA) - (mix + tip));
            // Three rounds, r = 2, 1, 0, each subtracting slot ^ node from acc and rotating mix by
            // its own low bits.
            for (int r = 3; r-- > 0;) {
                acc -= slot ^ node;
                mix -= Integer.rotateLeft(mix, mix & 31);
            }
            int leaf = acc + ((acc + node) * 631 ^ (slot ^ slot));
            tip = leaf + (mix + slot ^ leaf - leaf);
            // The lowest set bit of node enters slot; node = 0 contributes 0 here.
            slot += Integer.lowestOneBit(node) ^ mix;
            // A later hit replaces an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(slot, 4) + tip ^ mix) == val) res = i;
        }

        return res;
    }

    // ─── 30. tallyTagsPlain(tags) ────────────────────────────────────────────
    /** Counts trimmed tags, each suffixed with a one-digit hex mark. */
    public Map<String, Integer> tallyTagsPlain(String[] tags) {
        int mix = seed;
        Integer.bitCount(mix);
        // A null array gives an empty map; at most 32 tags are counted.
        int len = (tags == null) ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int pace = 797287233;

        for (int k = 0; k < len; k++) {
            String tag = tags[k];
            if (tag != null) {
                tag.hashCode();
            }
            // The mixing here reads only pace, mix and seed, so each key's mark depends on the
            // tag's position and seed.
            int sum = pace + mix;
            int acc = (Integer.lowestOneBit(mix) ^ mix) + sum * 705;
            pace = acc * seed;
            switch ((pace + pace) * 29 & 3) {
                case 0: mix ^= Integer.reverseBytes(seed) ^ mix; break;
                case 1: acc ^= Integer.reverseBytes(acc) ^ mix ^ Integer.rotateRight(pace, acc & 31); break;
                default: acc >>= pace & 31;
            }
            int spread = acc - (acc ^ pace ^ mix * pace);
            String label = tags[k];
            // Key is the trimmed tag, or empty for null, plus a 0..31 mark in hex; repeated keys
            // raise one counter.
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(pace, 7) ^ mix ^ spread) & 31);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }

        return counts;
    }

    // ─── 31. transformInts(data) ─────────────────────────────────────────────
    public int[] transformInts(int[] data) {
        int mix = seed;
        int pace = 797287860;
        int drift = Integer.reverseBytes(mix) ^ 0x2F85A5B4;
        // Null data yields an empty array; the output holds one int per element up to 32.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] result = new int[len];

        for (int k = 0; k < len; k++) {
            int node = data[k];
            int doubled = drift + drift;
            int acc = mix - (doubled * 981 ^ (Integer.lowestOneBit(node) ^ pace));
            // pace carries from element to element, so each output depends on how many elements
            // came before.
            pace -= (pace ^ seed) + doubled;
            int spin = 2;
            // (pace ^ seed) & 3 picks the adjustment; case 2 rewrites pace, which changes every
            // later output.
            switch ((pace ^ seed) & 3) {
                case 0: acc += (acc | seed) ^ acc & 0xAD ^ acc * drift; break;
                case 1: acc -= drift ^ seed; break;
                case 2: pace = drift + acc; break;
                case 3: acc -= (pace + acc) * 723 + (pace << (acc & 31)); break;
                default: acc -= acc ^ drift;
            }
            Integer.bitCount(acc);
            while (--spin > 0) {}
            // drift never changes during the call, so mix here depends only on the current
            // element.
            mix = (node + drift) * 775;
            // Parses as (rotateLeft(pace, 18) + drift) ^ mix.
            result[k] = Integer.rotateLeft(pace, 18) + drift ^ mix;
        }

        return result;
    }

    // ─── 32. foldLongs(values) ───────────────────────────────────────────────
    public long foldLongs(long[] values) {
        int mix = seed;
        int pace = 797287574;
        int drift = Integer.bitCount(mix) ^ 0x2F85A496;
        // A null array returns the packing of the starting state; only 32 values are folded.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < len; k++) {
            long value = values[k];
            // XORs the two halves of the long, e.g. 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int[] parts = {drift - seed, mix ^ pace};
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }
            // The folded value's low five bits pick the left shift of pace, so values differing
            // only in higher bits shift the same way.
            int lifted = (pace << (folded & 31)) - (seed + pace);
            int spread = lifted + (lifted + pace + pace * pace);
            mix = spread - (Integer.reverseBytes(folded) ^ spread);
            // pace carries into the next value, so the order of values affects the result.
            pace = pace + (pace - folded) ^ (mix - seed ^ (drift ^ seed));
        }

        // Packs the mixed int into the upper 32 bits and pace, masked unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(pace, 7) + drift ^ mix) << 32 ^ pace & 0xFFFFFFFFL;
    }

    // ─── 33. splitSegments(text) ─────────────────────────────────────────────
    public List<String> splitSegments(String text) {
        int mix = seed;
        int pace = 797287916;
        int drift = Integer.reverse(mix) ^ 0x2F85A5EC;
        // A null text yields an empty list; at most 64 characters are split.
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int k = 0; k < len; k++) {
            char chunk = text.charAt(k);
            int base = mix - (pace + mix) * 31;
            for (int p = 0; p < 3; p++) {
                if ((base ^ base) <= p) {
                    pace -= pace << (drift & 31);
                } else {
                    drift += (Integer.bitCount(pace) ^ drift) + (pace - p);
                }
            }
            // Four rounds, r = 3, 2, 1, 0; the character enters pace through drift * chunk in the
            // first branch.
            for (int r = 4; r-- > 0;) {
                if ((Integer.bitCount(drift) ^ pace) <= pace) {
                    pace -= (seed + pace) * 815 - drift * chunk;
                } else {
                    pace ^= drift * r - (Integer.lowestOneBit(pace) ^ drift);
                }
            }
            // The character is folded into drift, so it affects the split test on this and later
            // characters.
            drift ^= base + chunk;
            mix = base + (base + base + Integer.rotateLeft(base, base & 31));
            current.append(chunk);
            // & 7 tests the three lowest bits; a piece closes only when all three are clear.
            if (((Integer.rotateLeft(pace, 27) + drift ^ mix) & 7) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing remainder is kept, so the pieces together hold all of the capped text.
        if (current.length() > 0) results.add(current.toString());

        return results;
    }

    // ─── 34. splitReversed(text) ─────────────────────────────────────────────
    public String[] splitReversed(String text) {
        int pace = 797287527;
        int drift = Integer.reverseBytes(seed) ^ 0x2F85A467;
        // A null text yields an empty array; at most 64 characters are used.
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int k = 0; k < len; k++) {
            // Reads back to front, so the pieces hold the text reversed: "hello" is split from
            // "olleh".
            char chunk = text.charAt(len - 1 - k);
            int sum = drift + chunk;
            int step = sum - (sum + sum) * 813;
            int r = 2;
            // A do-while starting at r = 2 runs twice, with r = 2 and then 1.
            do {
                if (seed * pace >= pace) {
                    drift = Integer.rotateLeft(pace, drift & 31) - step * step;
                } else {
                    pace = pace * drift - (drift + r) * 115;
                }
            } while (--r > 0);
            drift += step + chunk;
            int shift = chunk & 31;
            int mark;
            // A signed comparison of the shifted step with pace picks how drift and mark are set.
            if (step >> shift > pace) {
                drift = drift + chunk ^ pace >> shift;
                mark = step + (pace - chunk);
            } else {
                mark = step - pace * drift;
            }
            current.append(chunk);
            // & 4 tests bit 2 alone; a piece closes when that bit is clear.
            if (((Integer.rotateLeft(pace, 28) + drift ^ mark) & 4) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing remainder is kept, so the concatenated pieces are exactly the reversed
        // capped text.
        if (current.length() > 0) results.add(current.toString());

        return results.toArray(new String[0]);
    }

    // ─── 35. decrementLongs(data) ────────────────────────────────────────────
    public long[] decrementLongs(int[] data) {
        int pace = 797287553;
        int drift = Integer.reverseBytes(seed) ^ 0x2F85A481;
        // Null data yields an empty array; the result has one running value per element up to 32.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long total = 0L;

        for (int k = 0; k < len; k++) {
            int node = data[k];
            // Three rounds that XOR pace with the rotated drift minus its own shifted value.
            for (int p = 0; p < 3; p++) {
                pace ^= Integer.rotateLeft(drift, seed & 31) - (pace >>> (drift & 31));
            }
            Integer.rotateRight(pace, seed & 31);
            // Minus binds tighter than ^, so the high word is bitCount(drift) ^ pace ^
            // (rotateLeft(pace, 6) - drift); pace fills the low word.
            total -= (long) (Integer.bitCount(drift) ^ pace ^ Integer.rotateLeft(pace, 6) - drift) << 32
                    ^ pace & 0xFFFFFFFFL;
            // Each entry is the running difference so far, and the long subtraction wraps on
            // overflow.
            result[k] = total;
        }

        return result;
    }

    // ─── 36. scrambleBytes(data, key) ────────────────────────────────────────
    public byte[] scrambleBytes(byte[] data, int key) {
        int fog = key ^ seed;
        int tip = 797287326;
        int bh = Integer.bitCount(fog) ^ 0x2F85A39E;
        // Null data yields an empty array; only the first 32 bytes are scrambled.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < result.length; i++) {
            byte node = data[i];
            // node is a signed byte, but node & 31 still gives a shift in 0..31.
            int blend = bh ^ (fog << (node & 31) ^ tip >>> (bh & 31));
            int r = 4;
            // A do-while starting at r = 4 runs four rounds on fog and tip.
            do {
                fog ^= (fog + blend) * 507 + (tip + node) * 191;
                tip ^= Integer.rotateLeft(tip, seed & 31);
            } while (--r > 0);
            int mixed = node ^ fog;
            int acc = blend - mixed ^ fog << (tip & 31);
            // Four rounds, each subtracting fog rotated by its own low five bits.
            for (int p = 0; p < 4; p++) {
                acc -= Integer.rotateRight(fog, fog & 31);
            }
            bh = acc ^ (mixed ^ Integer.rotateLeft(fog, fog & 31));
            // The cast keeps the low 8 bits; bh carries into the next byte, so each output depends
            // on all earlier input bytes.
            result[i] = (byte) (Integer.rotateLeft(tip, 16) ^ fog ^ bh);
        }

        return result;
    }

    // ─── 37. prefixKeys(map, prefix) ─────────────────────────────────────────
    /** Copies the map with each key prefixed by {@code prefix} and suffixed with a hex mark. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int pace = 797287607;
        int drift = Integer.bitCount(mix) ^ 0x2F85A4B7;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields a new, empty map rather than null.
        if (map == null) {
            return result;
        }
        // A null prefix is treated as empty, so keys then start with the entry's own key.
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such an entry is renamed and hashed
            // like that text.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int blend = mix + ((drift | hash) ^ drift & 0x2F1 ^ drift + pace);
            int acc = blend + ((blend ^ blend) - (drift << (seed & 31)));
            switch ((drift ^ drift) & 3) {
                case 0: pace += Integer.highestOneBit(seed) ^ acc; break;
                case 1: pace += pace * pace; break;
                default: drift -= ((acc | pace) ^ acc & 0x30) - (Integer.highestOneBit(hash) ^ pace);
            }
            // pace is updated again whatever branch ran, in wrapping arithmetic.
            pace += pace * pace;
            mix = acc ^ acc - hash + (seed + pace) * 417;
            drift += pace * mix;
            // The mark is the full unmasked hex of the int, one to eight digits; if two entries
            // produce the same key, the later one replaces the earlier, and a null value is stored
            // as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(pace, 27) ^ mix ^ drift),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    // ─── 38. generateChain(count) ────────────────────────────────────────────
    public List<Long> generateChain(int count) {
        int fulcrum = seed ^ count;
        Integer.reverseBytes(fulcrum);
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64, while the raw count enters fulcrum, so different counts above 64 still
        // start differently.
        int limit = Math.min(64, Math.max(0, count));
        int slot = 797288096;

        for (int i = 0; i < limit; i++) {
            // The fulcrum terms cancel, so base always equals slot.
            int base = fulcrum + (slot - fulcrum);
            int flare = ((base - seed ^ base * seed) + Integer.rotateLeft(base, base & 31)) * base
                    ^ Integer.rotateLeft(base, seed & 31);
            slot ^= base + slot;
            // Branch chosen from the low two bits of (base | flare) ^ (base & 0x28D); case 2 mixes
            // in the loop index reversed.
            switch (((base | flare) ^ base & 0x28D) & 3) {
                case 0: slot += seed + base; break;
                case 1: flare += slot + slot; break;
                case 2: slot ^= Integer.reverse(i);
                        slot += Integer.highestOneBit(flare) ^ base; break;
                case 3: slot -= base + i - (seed + base) * 831; break;
                default: flare ^= Integer.lowestOneBit(seed) ^ flare;
            }
            // The rotation by i & 31 makes fulcrum depend on position as well as on slot.
            fulcrum = base + (slot * slot - Integer.rotateLeft(slot, i & 31));
            // Packs flare mixed with slot and fulcrum into the upper 32 bits and slot, masked
            // unsigned, into the lower 32.
            result.add((long) (flare ^ (Integer.rotateLeft(slot, 17) ^ fulcrum)) << 32 ^ slot & 0xFFFFFFFFL);
        }

        return result;
    }

}
